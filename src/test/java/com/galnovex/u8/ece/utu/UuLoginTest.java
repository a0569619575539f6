package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.view.View;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.common.UserIDInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * Job 1: a UU user logs in on the portal's login screen; the UU service logs the engine on to the
 * IM server, the result reaches the login screen and the portal opens with its message tab. A U8
 * user whose login says UU is enabled logs on to UU as well; without UU the portal opens all the same.
 */
public class UuLoginTest extends UuTestBase {

	@Test
	public void uuLoginOpensPortalWithMessageTab() {
		LoginActivity login = openLogin();
		loginAsUu(login, "lilei", "ll123");
		assertTrue(startedUuService(login));
		waitFor("UU login", () -> login.isFinishing());
		assertTrue(App.context().getSession().getUser().isLoginUuSuccess());
		assertTrue(service.get().getClient().getConnected());
		PortalUI portal = follow(login, PortalUI.class);
		// the workbench's tab, the message tab (MessageFrame) and the contacts tab (U8ContactsFrame)
		assertEquals("[工作, 消息, 通讯录]", visibleTexts(portal.findViewById(R.id.tabView)).toString());
	}

	@Test
	public void u8UserWithUuEnabledLogsOnToUuToo() {
		LoginActivity login = openLogin();
		PortalUI portal = loginToPortal(login, "zhaoqiang", "zq123", 0);
		assertTrue(startedUuService(login));
		User user = App.context().getSession().getUser();
		waitFor("UU logon", () -> user.isLoginUuSuccess());
		assertEquals("zhaoqiang", UserIDInfo.parse(service.get().getClient().getCurrentUserID()).getUserCode());
		assertEquals("[工作, 消息, 通讯录]", visibleTexts(portal.findViewById(R.id.tabView)).toString());
	}

	@Test
	public void u8UserGetsThePortalWhenTheImServerCannotBeReached() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("uu.svcport", String.valueOf(closed.getLocalPort()));
		}
		LoginActivity login = openLogin();
		PortalUI portal = loginToPortal(login, "zhaoqiang", "zq123", 0);
		User user = App.context().getSession().getUser();
		waitFor("UU error", () -> !TextUtils.isEmpty(user.getUULoginError()));
		assertFalse(user.isLoginUuSuccess());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(visibleTexts(portal.findViewById(R.id.tabView)).contains("工作"));
	}

	@Test
	public void wrongImPasswordShowsTheErrorOnTheLoginScreen() {
		LoginActivity login = openLogin();
		loginAsUu(login, "lilei", "wrong");
		waitFor("UU login error", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(App.context().getSession().getUser().isLoginUuSuccess());
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginPanel).getVisibility());
		// a U8 user under the UU type (zhaoqiang@utu) is no chat user: refused the same way
		ShadowToast.reset();
		submit(login, "zhaoqiang", "zq123");
		waitFor("UU login error", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
