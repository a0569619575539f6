/*
 * Singleton that stores string messages by key and, on each store, broadcasts an Intent whose
 * action and extra name are that key. The Context comes from the latest getInstence call, so that
 * call must come before setMessageToMap.
 */
package com.brinemex.u8ma.observer;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * UI的消息
 */
public class PortalObserverHandler {
	private static PortalObserverHandler observerHandler = null;

	private static Context context = null;

	static {
		observerHandler = new PortalObserverHandler();
	}

	private PortalObserverHandler() {
	}

	/**
	 * Every call replaces the shared context, while the returned instance stays the same.
	 */
	public static PortalObserverHandler getInstence(Context context) {
		PortalObserverHandler.context = context;
		return observerHandler;
	}

	private HashMap<String, String> messageHashMap = new HashMap<String, String>();

	/**
	 * Matching ignores case and stops at the first hit in HashMap order; null is returned when no
	 * key matches.
	 */
	public String getMessageFromMap(String key) {
		String valueString = null;
		Set<Map.Entry<String, String>> entrySet = messageHashMap.entrySet();
		if (null != entrySet) {
			for (Map.Entry<String, String> entry : entrySet) {
				String entryKey = entry.getKey();
				if (entryKey.equalsIgnoreCase(key)) {
					valueString = entry.getValue();
					break;
				}
			}

		}
		return valueString;
	}

	public void setMessageToMap(String key, String data) {
		messageHashMap.put(key, data);
		Intent intent = new Intent(key);
		// The extra is read back through the case-insensitive lookup instead of being taken from
		// data.
		String message = getMessageFromMap(key);
		intent.putExtra(key, message);
		context.sendBroadcast(intent);
	}

}
