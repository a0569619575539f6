package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;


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
}
