package com.brinemex.u8ma.portal;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brinemex.u8ma.UI.AboutPortalActivity;
import com.brinemex.u8ma.UI.MoreSettingsActivity;
import com.brinemex.u8ma.UI.SetConnectionActivity;
import com.brinemex.u8ma.moduleconfig.ModuleConfigActivity;
import com.brinemex.u8ma.view.OptionList;

import wa.android.uiframework.MADialog;

/**
 * 门户设置页选项(portal_settings.json)的执行器，按选项key打开对应界面
 */
public class PortalOptionHandler implements com.brinemex.u8ma.component.ActionExecuter {

	@Override
	public void execute(View v, Object... params) {
		final FragmentActivity activity = (FragmentActivity) v.getContext();
		String key = ((OptionList.OptionItem) params[0]).getKey();
		if ("exit".equals(key)) {
			MADialog.showYesNo("确定退出当前登录？", activity, new MADialog.DialogListener() {
				@Override
				public void onButtonClick(MADialog.ButtonFlag flag) {
					if (flag == MADialog.ButtonFlag.POSITIVE)
						PortalApp.logout(null);
				}

				@Override
				public void onCancel() {
				}
			});
			return;
		}
		Intent intent;
		if ("connectionsetting".equals(key)) {
			intent = new Intent(activity, SetConnectionActivity.class);
			intent.putExtra("isSettingActivity", true);
		} else if ("configuration".equals(key)) {
			intent = new Intent(activity, ModuleConfigActivity.class);
			intent.putExtra("moduletype", "0");
		} else if ("moresetting".equals(key)) {
			intent = new Intent(activity, MoreSettingsActivity.class);
		} else if ("about".equals(key)) {
			intent = new Intent(activity, AboutPortalActivity.class);
		} else {
			MADialog.show("该功能尚未实现", activity);
			return;
		}
		activity.startActivity(intent);
	}
}
