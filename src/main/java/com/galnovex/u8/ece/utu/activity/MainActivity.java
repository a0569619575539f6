package com.galnovex.u8.ece.utu.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;

/**
 * The chat module's main screen: its title and its tabs: the recent messages first, the contacts,
 * the app store and the settings. The tab given
 * as "currentTabId" opens; a disabled logon ("com.galnovex.u8.ece.utu.login_info_disabled")
 * shows its message.
 */
public class MainActivity extends TabActivity {

	private View title;
	private TextView msgTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utu_main);
		title = findViewById(R.id.rl_main_title);
		TabHost tabHost = getTabHost();
		msgTab = (TextView) getLayoutInflater().inflate(R.layout.utu_main_tab_indicator, tabHost.getTabWidget(), false);
		msgTab.setText(R.string.message_title);
		tabHost.addTab(tabHost.newTabSpec("msg").setIndicator(msgTab).setContent(new Intent(this, MainMsgTabActivity.class)));
		addTab(tabHost, "contacts", R.string.contacts_tab, MainContactsTabActivity.class);
		addTab(tabHost, "appstore", R.string.appstore_tab, MainAppstoreTabActivity.class);
		addTab(tabHost, "settings", R.string.settings_tab, MainSettingsTabActivity.class);
		int tab = getIntent().getIntExtra("currentTabId", 0);
		if (tab >= 0 && tab < tabHost.getTabWidget().getTabCount())
			tabHost.setCurrentTab(tab);
		String disabled = getIntent().getStringExtra("com.galnovex.u8.ece.utu.login_info_disabled.msg");
		if (disabled != null)
			Toast.makeText(this, disabled, Toast.LENGTH_LONG).show();
	}

	private void addTab(TabHost tabHost, String tag, int name, Class<?> content) {
		TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.utu_main_tab_indicator, tabHost.getTabWidget(), false);
		indicator.setText(name);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, content)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		title.setVisibility(View.VISIBLE);
	}

	/** Leaves the screen to a tab's own (search) screen. */
	public void hideTitle() {
		title.setVisibility(View.GONE);
	}

	/** The unread messages of all chats, shown on the message tab. */
	public int getUnreadMsgCount() {
		int count = 0;
		for (ChatInfoContract chat : new ChatData(this).getChatInfos())
			count += chat.UnReadMsgCount;
		msgTab.setText(count > 0 ? getString(R.string.message_title) + "(" + count + ")" : getString(R.string.message_title));
		return count;
	}
}
