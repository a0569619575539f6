package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.UI.SelectAccountActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;


public class LoginTest extends PortalTestBase {

	/** The server checks the password; the user has two accounts, the list shows both and the chosen one is logged in. */
	@Test
	public void loginWithChosenAccount() {
		PortalUI portal = loginToPortal(1);
		assertEquals("002", App.context().getSession().getUser().getLoginAccount().getId());
		assertEquals("002 测试账套", portal.getSupportActionBar().getTitle());
		assertTrue(App.readPreference("USER_ACCOUNT").contains("\"002\""));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		final LoginActivity login = openLogin();
		submit(login, "demo", "wrong");
		waitFor("the server's message", () -> screen(login).contains("用户名或密码错误，请重新输入。"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyUserNameIsRefused() {
		final LoginActivity login = openLogin();
		submit(login, "", "demo123");
		waitFor("refusal", () -> screen(login).contains("请输入您的用户名。"));
		assertFalse(login.isFinishing());
	}

	/** A device that reports an all-zero MAC is told to turn on WIFI and gets the login form back. */
	@Test
	public void zeroMacShowsAdviceAndTheForm() {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:00:00:00:00:00");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		final LoginActivity login = openLogin();
		submit(login, "demo", "demo123");
		ShadowActivity.IntentForResult forResult = nextStartedForResult(login, SelectAccountActivity.class);
		SelectAccountActivity select = start(SelectAccountActivity.class, forResult.intent);
		final ListView list = (ListView) select.findViewById(R.id.lv_dialog);
		waitFor("accounts", () -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(login).receiveResult(forResult.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor("advice", () -> screen(login).contains("无法获取MAC地址"));
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginPanel).getVisibility());
	}
}
