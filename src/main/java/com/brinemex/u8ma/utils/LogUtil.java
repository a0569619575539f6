package com.brinemex.u8ma.utils;

import android.util.Log;

import com.brinemex.u8ma.core.App;

/**
 * 日志工具，App.DEBUG为false时不输出信息日志
 */
public class LogUtil {

	private static final String TAG = "U8MA";

	public static void i(String msg) {
		if (App.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * @param position 出错位置标记
	 */
	public static void e(String position, Throwable e) {
		Log.e(TAG, position, e);
	}
}
