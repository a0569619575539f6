package com.brinemex.u8ma.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinemex.u8ma.portal.PortalUI;

/**
 * 通用方法
 */
public class CommonMethodHandler {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnectNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 门户的主界面（模块的"首页"按钮、推送通知打开它）
	 */
	public static Class<?> getPortalLoginActivity() {
		return PortalUI.class;
	}
}
