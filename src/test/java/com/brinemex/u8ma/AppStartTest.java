package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.core.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AppStartTest extends PortalTestBase {

	/** App runs, the manifest's launcher is the login screen, which checks the server and shows the login form. */
	@Test
	public void launcherShowsLogin() throws Exception {
		useCompanyServer();
		App app = (App) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

		final LoginActivity login = start(LoginActivity.class, launch);
		waitFor("server info", () -> "12.5".equals(App.context().getServer().getVersion()));
		waitFor("login form", () -> login.findViewById(R.id.loginPanel).getVisibility() == View.VISIBLE);
		List<String> texts = screen(login);
		assertTrue(texts.toString(), texts.contains("登录") && texts.contains("U8用户"));
	}
}
