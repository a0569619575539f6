/*
 * A privacy-settings screen that ties one switch to a stored string preference and opens an
 * account-removal web page when the text link is tapped. When the screen is created, the switch
 * state is read back, with "true" passed as the fallback value.
 */
package com.brinemex.u8ma.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.core.App;

import wa.android.uiframework.MAActionBar;

public class MoreSettingsActivity extends PortalActivity {

	private CompoundButton mMoreSettingMsg;
	private TextView mMoreAcLogoff;
	private final static String KEY_MORE_SETTING_MSG = "key_more_setting_msg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portal_more_settings);
		
		mMoreSettingMsg = (CompoundButton)findViewById(R.id.tv_more_setting_msg);
		// The listener is registered before setChecked below. Restoring a saved true state
		// therefore fires it once and writes the same value back. A saved false causes no change
		// and no callback.
		mMoreSettingMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				App.writePreference(KEY_MORE_SETTING_MSG, String.valueOf(isChecked));
			}
		});
		String strMsg = Boolean.TRUE.toString();
		strMsg = App.readPreference(KEY_MORE_SETTING_MSG, strMsg);
		// Boolean.valueOf ignores case, and any stored text other than "true", including an empty
		// string, yields false.
		boolean isChecked = Boolean.valueOf(strMsg);
		mMoreSettingMsg.setChecked(isChecked);
		
		mMoreAcLogoff = (TextView)findViewById(R.id.tv_more_ac_logoff);
		mMoreAcLogoff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				BrowserActivity.start(MoreSettingsActivity.this, "帐号注销", "", "https://link.vendor.example/cleanpersonalinfo.html");
			}
		});
		
	}
	
	/**
	 * Replaces the base action bar setup, which PortalActivity.onCreate invokes, so the privacy
	 * title and the up button are set instead of the app name.
	 */
	@Override
	protected void initActionBar() {
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle("隐私设置");
		actionBar.showUpButton(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
