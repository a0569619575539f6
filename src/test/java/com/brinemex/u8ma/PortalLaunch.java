package com.brinemex.u8ma;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brinemex.u8ma.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host against a running server stand-in and prints what the screen shows.
 * Not part of the test run; run it with
 * mvn -B test -Dtest=PortalLaunch -Dportal.server=HOST:PORT -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PortalLaunch {

	@Test
	public void launch() throws Exception {
		String[] server = System.getProperty("portal.server", "127.0.0.1:8080").split(":");
		App app = (App) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		App.writePreference("TEST_CONNECTION_TYPE", "COMPANY");
		App.writePreference("SERVER_NAME", server[0]);
		App.writePreference("SERVER_PORT", server[1]);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		print(activity, "first start: the protocol the user must agree to");
		android.app.AlertDialog protocol = (android.app.AlertDialog) PortalTestBase.showingDialog();
		if (protocol != null) {
			protocol.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		long deadline = System.currentTimeMillis() + 10000;
		View form = activity.findViewById(R.id.loginPanel);
		while (System.currentTimeMillis() < deadline && (App.context().getServer() == null
				|| App.context().getServer().getVersion() == null || form.getVisibility() != View.VISIBLE)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		print(activity, "after agreeing: server " + String.join(":", server) + ", version "
				+ (App.context().getServer() == null ? null : App.context().getServer().getVersion()));
	}

	private static void print(Activity activity, String state) {
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + state + ")");
		for (String text : PortalTestBase.screen(activity))
			System.out.println("   " + text);
	}
}
