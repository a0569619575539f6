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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.HuaWeiPushActivity;
import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.UI.SelectAccountActivity;
import com.brinemex.u8ma.push.PortalPushMessageReceiver;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
		getuiPush("0", CONTENT);
	}

	private static void getuiPush(String type, String content) throws Exception {
		JSONObject payload = new JSONObject().put("app", APPID).put("account", "001").put("type", type).put("content", content);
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

	/** a business message (type 12) shows in the app's own notification layout: its text and no placeholder tag */
	@Test
	public void businessPushShowsItsText() throws Exception {
		getuiPush("12", "合同HT001已审核");
		View shown = notifications().get(0).contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("合同HT001已审核", ((TextView) shown.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("", ((TextView) shown.findViewById(R.id.tag_tv)).getText().toString());
	}

	@Test
	public void pushedTaskOpensOnceLoggedIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a pass-through message without payload shows nothing
		Robolectric.buildIntentService(PortalPushMessageReceiver.class, new Intent().putExtra(GTIntentService.EXTRA_MESSAGE,
				new GTTransmitMessage("gtapp", "gttask", "gtmsg", null, "com.brinemex.u8ma", "cid"))).create().handleIntent();
		assertTrue(notifications().isEmpty());
		Notification notification = notifiedPush();
		assertEquals("请审批：李新的差旅费报销单", shadowOf(notification).getContentText().toString());
		notification.contentIntent.send();
		idle();
		Intent login = shadowOf(start(HuaWeiPushActivity.class, shadowOf(app).getNextStartedActivity())).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isTask", false));
		Intent viaHuawei = shadowOf(huaweiPush()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), viaHuawei.getComponent().getClassName());

		// logged in on the login screen that the tap opened, the task opens
		useCompanyServer();
		LoginActivity fromPush = start(LoginActivity.class, login);
		waitFor("login form", () -> fromPush.findViewById(R.id.loginPanel).getVisibility() == View.VISIBLE);
		submit(fromPush, "approver", "approve123");
		ShadowActivity.IntentForResult pick = nextStartedForResult(fromPush, SelectAccountActivity.class);
		SelectAccountActivity select = start(SelectAccountActivity.class, pick.intent);
		ListView accounts = (ListView) select.findViewById(R.id.lv_dialog);
		waitFor("accounts", () -> accounts.getAdapter() != null);
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		shadowOf(fromPush).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("BX001", follow(fromPush, TaskDetailActivity.class).getIntent().getStringExtra("taskId"));
		int shown = notifications().size();
		getuiPush();
		assertEquals("请审批：李新的差旅费报销单", lastToast());
		assertEquals(shown, notifications().size());

		leaveApp();
		notifiedPush().contentIntent.send();
		idle();
		Intent task = shadowOf(app).getNextStartedActivity();
		while (task != null && !HuaWeiPushActivity.class.getName().equals(task.getComponent().getClassName()))
			task = shadowOf(app).getNextStartedActivity();
		task = shadowOf(start(HuaWeiPushActivity.class, task)).getNextStartedActivity();
		assertEquals("BX001", task.getStringExtra("taskId"));
		TaskDetailActivity detail = start(TaskDetailActivity.class, task);
		waitForText(detail, "BX20240001");
		Intent again = shadowOf(huaweiPush()).getNextStartedActivity();
		assertEquals(TaskDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("BX001", again.getStringExtra("taskId"));
	}

	/** a tap once the process that showed the notification is gone, its receivers with it, still leads to the login for the task */
	@Test
	public void tappedAfterTheProcessDiedOpensTheLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Notification notification = notifiedPush();
		for (ShadowApplication.Wrapper r : new ArrayList<>(shadowOf(app).getRegisteredReceivers()))
			app.unregisterReceiver(r.broadcastReceiver);
		notification.contentIntent.send();
		idle();
		Intent login = shadowOf(start(HuaWeiPushActivity.class, shadowOf(app).getNextStartedActivity())).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isTask", false));
	}
}
