package wa.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinemex.u8ma.UI.HuaWeiPushActivity;
import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.push.PortalPushMessageReceiver;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import wa.android.task.activity.TaskDetailActivity;

/**
 * A task pushed through Getui becomes the approval product's notification while the app is in the
 * background (a toast while it shows); opening it shows the task, or the login first while logged out. The Huawei push activity does the same for a tapped
 * Huawei notification.
 */
public class TaskPushTest extends TaskTestBase {

	private static final String CONTENT = "{\"account\":\"001\",\"message\":\"请审批：李新的差旅费报销单\",\"taskid\":\"BX001\"}";

	/** the Getui SDK hands the pass-through message to the app's receiver service */
	private static void getuiPush() throws Exception {
		JSONObject payload = new JSONObject().put("app", APPID).put("account", "001").put("type", "0").put("content", CONTENT);
		Intent intent = new Intent().putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("gtapp", "gttask", "gtmsg",
				payload.toString().getBytes(StandardCharsets.UTF_8), "com.brinemex.u8ma", "cid"));
		Robolectric.buildIntentService(PortalPushMessageReceiver.class, intent).create().handleIntent();
		idle();
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/** a push while the app is in the background: the notification it builds */
	private static Notification notifiedPush() throws Exception {
		getuiPush();
		List<Notification> all = notifications();
		return all.get(all.size() - 1);
	}

	/** a tap on a Huawei notification: the activity gets the message as its data */
	private static HuaWeiPushActivity huaweiPush() throws Exception {
		JSONObject message = new JSONObject().put("app", APPID).put("type", "0").put("account", "001").put("content", CONTENT);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("hwpush://com.brinemex.u8ma/push?data=" + Uri.encode(message.toString())));
		intent.setClass(RuntimeEnvironment.getApplication(), HuaWeiPushActivity.class);
		return start(HuaWeiPushActivity.class, intent);
	}

	@Test
	public void pushedTaskOpensOnceLoggedIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Notification notification = notifiedPush();
		assertEquals("请审批：李新的差旅费报销单", shadowOf(notification).getContentText().toString());
		notification.contentIntent.send();
		idle();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isTask", false));
		Intent viaHuawei = shadowOf(huaweiPush()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), viaHuawei.getComponent().getClassName());

		loginToPortal(openLogin(), "approver", "approve123", 0);
		int shown = notifications().size();
		getuiPush();
		assertEquals("请审批：李新的差旅费报销单", lastToast());
		assertEquals(shown, notifications().size());

		leaveApp();
		notifiedPush().contentIntent.send();
		idle();
		Intent task = shadowOf(app).getNextStartedActivity();
		while (task != null && !TaskDetailActivity.class.getName().equals(task.getComponent().getClassName()))
			task = shadowOf(app).getNextStartedActivity();
		assertEquals("BX001", task.getStringExtra("taskId"));
		TaskDetailActivity detail = start(TaskDetailActivity.class, task);
		waitForText(detail, "BX20240001");
		Intent again = shadowOf(huaweiPush()).getNextStartedActivity();
		assertEquals(TaskDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("BX001", again.getStringExtra("taskId"));
	}
}
