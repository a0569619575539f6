package com.brinemex.u8ma.portal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.core.App;

/**
 * 门户的页面跳转(登录界面、主界面)与注销
 */
public class PortalApp implements App.LoadAppointActivityListener {

	/** 用户从主界面返回离开应用 */
	public static boolean ExitApp = false;

	private static final String UU_SERVICE = "com.galnovex.u8.ece.utu.base.services.uuservices";

	public static Context getContext() {
		return App.current();
	}

	/**
	 * LOGIN打开新的登录界面，MAIN回到主界面；params[0]为Bundle时作为启动参数
	 */
	@Override
	public void loadAppointActivity(Context context, ActivityType activityType, Object... params) {
		Intent intent;
		if (activityType == ActivityType.LOGIN) {
			intent = new Intent(context, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else {
			intent = new Intent(context, PortalUI.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		if (params != null && params.length > 0 && params[0] instanceof Bundle)
			intent.putExtras((Bundle) params[0]);
		context.startActivity(intent);
	}

	/**
	 * 注销：通知服务器，清除登录状态，回到登录界面。extras为空时以"logoff"打开登录界面
	 */
	public static void logout(Bundle extras) {
		App.logout(null);
		App.setLogout(true);
		App.current().setLogined(false);
		App.productManager().getProducts().clear();
		logoutUU();
		Bundle bundle = extras;
		if (bundle == null) {
			bundle = new Bundle();
			bundle.putString("logoff", "logoff");
		}
		new PortalApp().loadAppointActivity(App.current(), ActivityType.LOGIN, bundle);
	}

	/**
	 * 停止UU服务
	 */
	public static void logoutUU() {
		try {
			App.current().stopService(new Intent(App.current(), Class.forName(UU_SERVICE)));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
