package com.brinemex.u8ma.utils;

import android.os.Build;

/**
 * 桌面角标
 */
public class BadgeUtil {

	public static boolean isHuaWeiPhone() {
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
