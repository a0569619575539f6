package com.brinemex.u8ma.view;

import android.content.Intent;
import android.os.Bundle;

import com.brinemex.u8ma.UI.LoginActivity;

import wa.android.uiframework.MADialog;

/**
 * 掉线提示(extra "offLineType"为错误码)：重新登录沿用当前账套，离线工作回到登录界面
 */
public class OfflineDialogActivity extends MAActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int errorCode = getIntent().getIntExtra("offLineType", 0);
		String msg = errorCode == 7 ? "设备已禁用或未授权访问，请重新登录。" : "与服务器的会话已失效，请重新登录。";
		MADialog.show("掉线提示", msg, new String[]{"重新登录", "离线工作"}, this, new MADialog.DialogListener() {
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				toLogin(flag == MADialog.ButtonFlag.POSITIVE ? "restartLogin" : "offLineYes");
			}

			@Override
			public void onCancel() {
				toLogin("offLineYes");
			}
		});
	}

	private void toLogin(String offLineType) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("offLineType", offLineType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
