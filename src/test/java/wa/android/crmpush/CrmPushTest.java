package wa.android.crmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wa.android.crmpush.service.Contants;
import wa.android.crmpush.service.SpriteNotificationReceiver;

/** Job 8: a pushed CRM message becomes the receiver's notification, which opens the portal's main screen. */
@RunWith(RobolectricTestRunner.class)
public class CrmPushTest {

	@Test
	public void pushedMessageBecomesTheNotification() {
		Context app = RuntimeEnvironment.getApplication();
		SpriteNotificationReceiver.mMaessagedAccount = 0;
		app.sendBroadcast(new Intent(Contants.ACTION_SHOW_NOTIFICATION).putExtra("notificationMessage", "新的商机"));
		app.sendBroadcast(new Intent("wa.android.crmpush.other"));
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		assertEquals(1, SpriteNotificationReceiver.mMaessagedAccount);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PortalUI.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("clearmesssageaccount", false));

		// a second message replaces it, its title counting both
		app.sendBroadcast(new Intent(Contants.ACTION_SHOW_NOTIFICATION).putExtra("notificationMessage", "新的线索"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(manager).size());
		assertEquals("U8CRM发送2条消息", String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
	}
}
