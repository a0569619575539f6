package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brinemex.u8ma.UI.AboutPortalActivity;
import com.brinemex.u8ma.UI.EnvironmentActivity;
import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.UI.MoreSettingsActivity;
import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.UI.SetConnectionActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SettingsTest extends PortalTestBase {

	/** Taps the settings row whose title is the given text. */
	private static void tapOption(Activity settings, String title) {
		ViewGroup list = (ViewGroup) settings.findViewById(R.id.optionList);
		for (int g = 0; g < list.getChildCount(); g++) {
			ViewGroup group = (ViewGroup) list.getChildAt(g);
			for (int i = 0; i < group.getChildCount(); i++) {
				if (visibleTexts(group.getChildAt(i)).contains(title)) {
					group.getChildAt(i).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no option " + title);
	}

	private PortalSettingsActivity openSettings(PortalUI portal) {
		shadowOf(portal).clickMenuItem(R.id.action_settings);
		return follow(portal, PortalSettingsActivity.class);
	}

	/** Portal settings list their options; about shows the version, five taps on its icon open the environment. */
	@Test
	public void settingsAboutAndEnvironment() {
		PortalSettingsActivity settings = openSettings(loginToPortal(0));
		List<String> texts = screen(settings);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("连接设置", "模块配置", "隐私设置", "关于", "退出登录")));
		tapOption(settings, "关于");
		AboutPortalActivity about = follow(settings, AboutPortalActivity.class);
		assertTrue(screen(about).contains("版本V3.5.4"));
		View icon = about.findViewById(R.id.imageView_icon);
		for (int i = 0; i < 5; i++)
			icon.performClick();
		EnvironmentActivity environment = follow(about, EnvironmentActivity.class);
		assertTrue(screen(environment).contains("860"));
		environment.findViewById(R.id.gateway).performClick();
		AlertDialog dialog = (AlertDialog) showingDialog();
		findEdit(dialog.getWindow().getDecorView()).setText("10.0.0.8");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("10.0.0.8", App.readPreference("gateway"));
	}

	private static EditText findEdit(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEdit(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** More settings keep the message switch; logout goes back to the login screen with the user's name. */
	@Test
	public void moreSettingsAndLogout() {
		PortalSettingsActivity settings = openSettings(loginToPortal(0));
		tapOption(settings, "隐私设置");
		MoreSettingsActivity more = follow(settings, MoreSettingsActivity.class);
		CompoundButton messages = (CompoundButton) more.findViewById(R.id.tv_more_setting_msg);
		assertTrue(messages.isChecked());
		messages.performClick();
		assertEquals("false", App.readPreference("key_more_setting_msg"));

		tapOption(settings, "退出登录");
		idle();
		AlertDialog confirm = (AlertDialog) showingDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		LoginActivity login = follow(settings, LoginActivity.class);
		assertTrue(App.isLogout());
		assertEquals("demo", ((EditText) login.findViewById(R.id.textUser)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginPanel).getVisibility());
	}

	/** A changed server or service code whose confirmation is dismissed is not saved; the settings stay open. */
	@Test
	public void dismissedConnectionChangeKeepsServer() {
		PortalSettingsActivity settings = openSettings(loginToPortal(0));
		tapOption(settings, "连接设置");
		SetConnectionActivity connection = follow(settings, SetConnectionActivity.class);
		((EditText) connection.findViewById(R.id.setconnection_portEditText)).setText("8081");
		connection.findViewById(R.id.setconnection_saveButton).performClick();
		idle();
		showingDialog().cancel();
		idle();
		connection.findViewById(R.id.tab_text).performClick();
		((EditText) connection.findViewById(R.id.setconnection_public_server_EditText)).setText("DEMO0001");
		connection.findViewById(R.id.setconnection_public_server_saveButton).performClick();
		idle();
		showingDialog().cancel();
		idle();
		assertEquals(String.valueOf(port), App.readPreference("SERVER_PORT"));
		assertEquals("COMPANY", App.readPreference("TEST_CONNECTION_TYPE"));
		assertFalse(connection.isFinishing());
	}
}
