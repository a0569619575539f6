package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.UI.SetConnectionActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class ConnectionSettingsTest extends PortalTestBase {

	/** Without settings, login opens the connection screen first. */
	private SetConnectionActivity firstStart() {
		LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return start(SetConnectionActivity.class, nextStartedForResult(login, SetConnectionActivity.class).intent);
	}

	/** The next login screen checks the saved server and shows its form. */
	private LoginActivity nextLogin(SetConnectionActivity settings) {
		assertTrue(settings.isFinishing());
		final LoginActivity login = follow(settings, LoginActivity.class);
		waitFor("login form", () -> App.context().getServer().getVersion() != null || App.context().getServer().getRecommendsite() != null);
		waitFor("login form", () -> login.findViewById(R.id.loginPanel).getVisibility() == View.VISIBLE);
		return login;
	}

	@Test
	public void companyServerIsSavedAndUsed() {
		SetConnectionActivity settings = firstStart();
		((EditText) settings.findViewById(R.id.setconnection_ipEditText)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.setconnection_portEditText)).setText(String.valueOf(port));
		settings.findViewById(R.id.setconnection_saveButton).performClick();
		assertEquals(String.valueOf(port), App.readPreference("SERVER_PORT"));
		nextLogin(settings);
		assertEquals("HTTP://127.0.0.1:" + port, App.context().getServer().getUrl());
		assertEquals("12.5", App.context().getServer().getVersion());
	}

	/** The public cloud's company code is saved; login reaches the company's server through the cloud. */
	@Test
	public void publicCloudCodeIsSavedAndUsed() {
		Server.SERVER_PUBLIC_DEFAULT = "127.0.0.1:" + port;
		SetConnectionActivity settings = firstStart();
		((EditText) settings.findViewById(R.id.setconnection_public_server_EditText)).setText("DEMO0001");
		settings.findViewById(R.id.setconnection_public_server_saveButton).performClick();
		assertEquals("PUBLIC", App.readPreference("TEST_CONNECTION_TYPE"));
		LoginActivity login = nextLogin(settings);
		assertEquals("HTTPS://127.0.0.1:" + port + "/eisproxy/DEMO0001/ma", App.context().getServer().getUrl());
		loginToPortal(login, 0);
		assertEquals("001", App.context().getSession().getUser().getLoginAccount().getId());
	}
}
