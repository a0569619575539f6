package com.brinemex.u8ma.utils;

import android.content.Context;

/**
 * 公共偏好设置(COMMON)读写
 */
public class SharedPreferencesUtil {

	private static final String NAME = "COMMON";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
