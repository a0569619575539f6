package com.brinemex.u8ma.utils;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.net.Uri;

/**
 * 桌面角标
 */
public class BadgeUtil {

	public static boolean isHuaWeiPhone() {
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 设置桌面图标上的未读数：华为桌面通过其角标接口，其他桌面随通知显示
	 */
	public static void setBadgeCount(Context context, int count, Notification notification) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			notification.extras.putInt("android.badgeCount", count);
		if (!isHuaWeiPhone())
			return;
		try {
			Bundle extra = new Bundle();
			extra.putString("package", context.getPackageName());
			extra.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
			extra.putInt("badgenumber", count);
			context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
