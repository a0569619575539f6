package com.galnovex.u8.ece.utu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.LoginActivity;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.services.uuservices;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import standin.im.ImServer;

/**
 * The portal's login as a chat (UU) user, with the IM stand-in on a free loopback port that the
 * mobile stand-in's server information names (settings uu.svcip, uu.svcport). The test plays the
 * system's part for the UU service: it creates the service, binds it and hands it its start.
 * The tests start Android services themselves (Robolectric records a start); the service is not
 * destroyed, its onDestroy ends the process.
 */
public abstract class UuTestBase extends PortalTestBase {

	protected ImServer im;
	protected int imPort;
	protected ServiceController<uuservices> service;

	@Before
	public void startIm() throws Exception {
		im = new ImServer(Paths.get("stubs/server/data.json"));
		imPort = im.start(0);
		System.setProperty("uu.svcip", "127.0.0.1");
		System.setProperty("uu.svcport", String.valueOf(imPort));
		// the module's singletons belong to the application of one test
		clearStatic(UTUApplication.class, "utuApplication");
		clearStatic(UTUApplication.class, "utuAppBase");
		clearStatic(UTUAppBase.class, "utuAppBase");
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(uuservices.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, uuservices.class), service.get().onBind(null));
		// the module's holder, made on its first use, starts and binds the service, which makes its
		// client when it starts
		UTUAppBase.getInstance(app);
		service.create().startCommand(0, 1);
		idle();
		shadowOf(app).clearStartedServices();
	}

	@After
	public void stopIm() {
		if (service.get().getClient() != null)
			service.get().getClient().close();
		im.stop();
		System.clearProperty("uu.svcip");
		System.clearProperty("uu.svcport");
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Picks the login type UU on the login screen and logs in; the system starts the UU service
	 * that the login asked for.
	 */
	protected void loginAsUu(LoginActivity login, String user, String password) {
		login.findViewById(R.id.buttonChangeAccount).performClick();
		ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		submit(login, user, password);
	}

	/** whether the activity asked to start the UU service */
	protected static boolean startedUuService(android.app.Activity from) {
		android.content.Intent started;
		while ((started = shadowOf(from.getApplication()).getNextStartedService()) != null)
			if (uuservices.class.getName().equals(started.getComponent().getClassName()))
				return true;
		return false;
	}

	protected static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}
}
