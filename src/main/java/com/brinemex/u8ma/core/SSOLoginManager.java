/*
 * Builds the single sign-on login URL for a server ID on the default public host and runs the
 * login request off the main thread. ssoLogin starts an AsyncTask that sends a GET carrying the
 * login code in a header. The task then reports the result on the main thread through exactly one
 * of the three callback methods. The manager itself is a lazily created shared instance.
 */
package com.brinemex.u8ma.core;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.brinemex.u8ma.entity.SSOLoginResponse;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;

import java.util.HashMap;

public class SSOLoginManager {

    public static SSOLoginManager sInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SSOLoginManager getInstance() {
        if(sInstance == null) {
            sInstance = new SSOLoginManager();
        }
        return sInstance;
    }

    public static String getSSOLoginUrl(String serverID) {
        // Uri.encode percent-encodes the server ID so that it stays one path segment; for example
        // "a b" becomes "a%20b" and a '/' cannot add a path level.
        return "https://" + Server.SERVER_PUBLIC_DEFAULT + "/eisexternallogin/" + Uri.encode(serverID);
    }

    public void ssoLogin(String serverID, String data, SSOLoginCallback callback) {
        // The order of the arguments matters: doInBackground reads the server ID from params[0]
        // and the login code from params[1].
        new SSOLoginAsyncTask(callback).execute(serverID, data);
    }

    public interface SSOLoginCallback {
        void onSuccess(SSOLoginResponse loginResponse);
        void onFail(int failCode);
        void onError();
    }

    class SSOLoginAsyncTask extends AsyncTask<String, Void, MAHttpResponse> {

        private SSOLoginCallback callback;

        public SSOLoginAsyncTask(SSOLoginCallback callback) {
            this.callback = callback;
        }

        @Override
        protected MAHttpResponse doInBackground(String... params) {
            // The response stays null if building or sending the request throws, and onPostExecute
            // reports that as onError.
            MAHttpResponse httpResponse = null;
            try {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // The login code travels in a request header, not in the body, because the request
                // is a GET.
                headers.put("X-EisExternLogin-Code", params[1]);
                httpResponse =  MAHttpClient.get(getSSOLoginUrl(params[0]), headers);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return httpResponse;
        }

        // code 1 means success; any other code is passed to onFail
        @Override
        protected void onPostExecute(MAHttpResponse response) {
            if(response != null) {
                if(response.getCode() == 1) {
                    try {
                        SSOLoginResponse result =
                                new Gson().fromJson(response.getData(),SSOLoginResponse.class);
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                } else {
                    callback.onFail(response.getCode());
                }
            } else {
                callback.onError();
            }
        }
    }
}
