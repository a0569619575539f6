package com.brinemex.u8ma.view;

import android.os.Bundle;

import wa.android.uiframework.MADialog;

/**
 * 许可提示：推送的许可消息(extra "dialogcontent")以对话框显示，确定后关闭
 */
public class LicenceDialogActivity extends MAActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MADialog.show("许可提示", getIntent().getStringExtra("dialogcontent"), this, true);
	}
}
