package com.brinemex.u8ma.utils;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * 当前时间(毫秒)
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}
}
