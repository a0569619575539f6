package com.brinemex.u8ma.observer;

/**
 * 门户偏好设置的文件名
 */
public class WAPreferences {

	public static final String NAME_COMMON = "COMMON";
}
