/*
 * Settings screen that renders an option list passed in the launching intent and turns each tapped
 * option into an action class loaded by name. Two text links open the registration and privacy
 * agreement pages in BrowserActivity. The list is filled only when the intent carries an
 * "optionitem" extra, whose groups become the list contents.
 */
package com.brinemex.u8ma.UI;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.component.ActionExecuter;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.view.OptionList;
import com.brinemex.u8ma.view.OptionListView;

import wa.android.uiframework.MAActionBar;
import wa.android.uiframework.MADialog;

public class PortalSettingsActivity extends PortalActivity {
	
	private TextView tvProtocolRegister;
	private TextView tvProtocolPrivacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portal_settings);
		loadOptionList();
		tvProtocolRegister = (TextView)findViewById(R.id.tv_protocol_register);
		tvProtocolRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				BrowserActivity.start(v.getContext(), "移动U8+注册协议", "", "https://link.vendor.example/u8_andriod_reg.html");
			}
		});
		tvProtocolPrivacy = (TextView)findViewById(R.id.tv_protocol_privacy);
		tvProtocolPrivacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				BrowserActivity.start(v.getContext(), "移动U8+隐私协议", "", "https://link.vendor.example/u8_andriod_pvt.html");
			}
		});
	}
	
	private void loadOptionList()
	{
		// Without this extra the option list view is left unfilled and no listener or visibility
		// change is applied.
		if (getIntent().hasExtra("optionitem")) {
			OptionList.OptionItem option = (OptionList.OptionItem) getIntent().getSerializableExtra("optionitem");
			OptionListView listView = (OptionListView) findViewById(R.id.optionList);
			OptionList list = new OptionList();
			list.setGroups(option.getGroups());

			listView.loadList(list);
			listView.setListener(new OptionListView.OnOptionItemClickListener() {

				@Override
				public void onOptionItemClick(View group, OptionList.OptionItem item) {
					ActionExecuter executer;
					try {
						// The item's executer string is used as a class name. It must name an
						// ActionExecuter with a public no-argument constructor. Any failure while
						// loading, casting or executing lands in the catch, which shows a
						// configuration-error dialog instead of crashing.
						executer = (ActionExecuter) Class.forName(item.getExecuter()).newInstance();
						executer.execute(group, item);
						
					} catch (Exception e) {
						e.printStackTrace();
						MADialog.show("配置错误", "无法加载配置模块。", PortalSettingsActivity.this);
					}

				}
			});
			App app = (App) this.getApplication();
			User user = App.context().getSession().getUser();
			// The assist-settings entry is always made visible. The message-notification entry is
			// shown only when the user signed in through unified login.
			listView.setUuFunctionVisibility("assistsetting", true);
			if (listView != null && user.isLoginUuSuccess())	//统一登录下才显示消息推送
				listView.setUuFunctionVisibility("messagenotification", true);
		}
	}
	
	@Override
	protected void initActionBar() {
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle("设置");
		actionBar.showUpButton(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs the teardown after the base cleanup has run.
		Log.i("PortalSettting", "ondestory");
	}
}
