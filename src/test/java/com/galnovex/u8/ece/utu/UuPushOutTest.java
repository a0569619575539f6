package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 5: a second logon of the same user pushes the first out; the first client stops and its
 * main screen tells the user.
 */
public class UuPushOutTest extends UuTestBase {

	@Test
	public void secondLogonPushesTheFirstOut() {
		loginAsUu("lilei", "ll123");
		OtherClient elsewhere = new OtherClient("lilei", "ll123");
		try {
			Intent[] shown = new Intent[1];
			waitFor("pushed out", () -> {
				Intent next;
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
					if (PortalUI.class.getName().equals(next.getComponent().getClassName()))
						shown[0] = next;
				return shown[0] != null;
			});
			assertFalse(service.get().getIsRunning());
			assertFalse(service.get().getClient().getConnected());
			PortalUI portal = start(PortalUI.class, shown[0]);
			assertTrue(screen(portal).toString(), screen(portal).contains("你的账号已在别处登录，你已下线"));
		} finally {
			elsewhere.close();
		}
	}
}
