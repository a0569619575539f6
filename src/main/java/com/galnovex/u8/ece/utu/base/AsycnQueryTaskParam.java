/*
 * Tracks one pending callback by key in a shared map, with a timeout. IsValid is true while the
 * key is present and t is at most the timeout. Past the timeout, it removes the entry and calls
 * onTimeout. Example: a timeout of 5000 gives true at 5000 and fires at 5001.
 */
package com.galnovex.u8.ece.utu.base;

import java.util.HashMap;

class AsycnQueryTaskParam {
    private String _key;
    private HashMap<String, IUTUCallback> _cache;
    private int _timeout;

    public AsycnQueryTaskParam(String key,int timeout,HashMap<String, IUTUCallback> cache)
    {
        _key = key;
        _cache = cache;
        _timeout = timeout;
    }

    public String getKey() {
        return _key;
    }

    public HashMap<String, IUTUCallback> getCache() {
        return _cache;
    }

    public int getTimeout() {
        return _timeout;
    }

    public boolean IsValid(long t)
    {
        if (_cache != null && _cache.containsKey(_key)) {
            if (t <= _timeout)
                return true;
            else {
                IUTUCallback callback = _cache.get(_key);

                _cache.remove(_key);

                if (callback != null) {
                    callback.onTimeout();
                }

                return false;
            }
        }
        else
            return false;
    }
}
