package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.SharedPreferencesLogin;
import com.galnovex.u8.ece.utu.common.UserIDInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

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

	/**
	 * The chat module's own login screen (its settings' log-out opens it): the arrow beside the user
	 * lists the users kept for the server typed once the server's ID is known, over a slow network too.
	 */
	@Test
	public void userArrowListsTheUsersKeptForTheServer() throws Exception {
		PortalUI portal = loginAsUu("lilei", "ll123");
		String server = "127.0.0.1:" + slowLink(1500);
		SharedPreferencesLogin kept = new SharedPreferencesLogin(portal, "Login_Users_List");
		kept.setString("1", server);
		kept.setStringArray(server, new String[] { "lilei@uu" });
		com.galnovex.u8.ece.utu.activity.LoginActivity login = start(com.galnovex.u8.ece.utu.activity.LoginActivity.class,
				new Intent(portal, com.galnovex.u8.ece.utu.activity.LoginActivity.class));
		((EditText) login.findViewById(com.galnovex.u8.ece.utu.R.id.edt_server)).setText(server);
		View arrow = login.findViewById(com.galnovex.u8.ece.utu.R.id.imgv_user_pull);
		arrow.performClick();
		waitFor("the user list", () -> arrow.isSelected());
		ListView users = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.galnovex.u8.ece.utu.R.id.lv_login_user);
		assertEquals("[lilei@uu]", visibleTexts(users).toString());
	}

	/** with the UU service gone (its process ended) a user's info and the groups' version are not asked, and no crash */
	@Test
	public void userInfoAskedWithoutTheService() {
		loginAsUu("lilei", "ll123");
		for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())
			connection.onServiceDisconnected(null);
		UTUAppBase.getUTUAppBase().getUserInfo("hanmei@utu");
		UTUAppBase.getUTUAppBase().comparePrivateGroupVersion();
	}

	/** a port that passes one connection on to the IM server, its answers late (a slow network) */
	private int slowLink(long late) throws IOException {
		ServerSocket link = new ServerSocket(0);
		Thread relay = new Thread(() -> {
			try (ServerSocket l = link; Socket in = l.accept(); Socket out = new Socket("127.0.0.1", imPort)) {
				Thread asks = new Thread(() -> {
					try {
						in.getInputStream().transferTo(out.getOutputStream());
					} catch (IOException e) {
					}
				});
				asks.setDaemon(true);
				asks.start();
				Thread.sleep(late);
				out.getInputStream().transferTo(in.getOutputStream());
			} catch (Exception e) {
			}
		});
		relay.setDaemon(true);
		relay.start();
		return link.getLocalPort();
	}
}
