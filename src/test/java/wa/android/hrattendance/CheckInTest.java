package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.ToggleButton;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import galnovex.u8.ma.hrattendance.R;
import wa.android.hrattendance.activity.CheckInActivity;
import wa.android.hrattendance.activity.CheckInMainActivity;
import wa.android.hrattendance.activity.CheckInMapActivity;
import wa.android.hrattendance.activity.RecordCheckTimeListActivity;
import wa.android.hrattendance.activity.RetrieveCheckInActivity;
import wa.android.hrattendance.remind.Alarm;
import wa.android.hrattendance.remind.AlarmAlertAsDialog;
import wa.android.hrattendance.remind.AlarmAlertService;
import wa.android.hrattendance.remind.AlarmReceiver;
import wa.android.hrattendance.remind.Alarms;
import wa.android.hrattendance.remind.CheckInRemindActivity;

/**
 * Check-in (key CheckIn): the attendance setting, the location matched to a check point and kept by
 * the server, the refusal outside every check point's radius, the map, the reminder (set and ringing) and re-check-in.
 */
public class CheckInTest extends HrTestBase {

	private CheckInActivity openCheckIn(String lat, String lng, String address) throws Exception {
		locateAt(lat, lng, address);
		return open(ATTENDANCE, "CheckIn", CheckInActivity.class);
	}

	@Test
	public void checkInAtACheckPointIsKept() throws Exception {
		final CheckInActivity checkIn = openCheckIn("40.0685", "116.2388", "北京市海淀区北清路68号院");
		waitFor("check point", () -> screen(checkIn).contains("总部考勤点"));
		assertTrue(screen(checkIn).containsAll(Arrays.asList("张明， 您好!", "09:00 - 12:00", "13:30 - 18:00", "北京市海淀区北清路68号院")));

		checkIn.findViewById(R.id.iv_location_name).performClick();
		CheckInMapActivity map = follow(checkIn, CheckInMapActivity.class);
		assertTrue(screen(map).contains("北京市海淀区北清路68号院"));

		checkIn.findViewById(R.id.btn_check_punch).performClick();
		final RecordCheckTimeListActivity records = follow(checkIn, RecordCheckTimeListActivity.class);
		waitFor("records", () -> screen(records).contains("北京市海淀区北清路68号院"));
		assertTrue(screen(records).containsAll(Arrays.asList("打卡成功。", "总部考勤点", "2024-05-07 08:47:02")));
	}

	@Test
	public void outsideEveryCheckPointIsRefused() throws Exception {
		final CheckInActivity checkIn = openCheckIn("39.9042", "116.4074", "北京市东城区");
		waitFor("refusal", () -> screen(checkIn).contains("您不在考勤点的范围内，不能打卡。"));
		assertFalse(checkIn.findViewById(R.id.btn_check_punch).isEnabled());
	}

	@Test
	public void aUserWithoutAnAttendanceSettingIsShownTheServersMessage() throws Exception {
		final PortalUI portal = loginToPortal(openLogin(), "newuser", "new123", 0);
		openModule(portal, ATTENDANCE, "CheckIn");
		waitFor("message", () -> screen(portal).containsAll(Arrays.asList("未能加载功能", "您还没有考勤方案，请联系人力资源部门。")));
	}

	@Test
	public void reminderIsSetOnTheAlarmClock() throws Exception {
		CheckInActivity checkIn = openCheckIn("40.0685", "116.2388", "北京市海淀区北清路68号院");
		checkIn.onOptionsItemSelected(new RoboMenuItem(R.id.checkin_remind));
		CheckInRemindActivity remind = follow(checkIn, CheckInRemindActivity.class);
		assertTrue(screen(remind).containsAll(Arrays.asList("09:00", "18:00")));
		((ToggleButton) remind.findViewById(R.id.toggleButtonWorkup)).setChecked(true);
		remind.findViewById(R.id.btn_checkin_remind_save).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提醒已设置"));
		assertTrue(remind.isFinishing());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);

		// when it rings the receiver puts up the reminder
		Intent ring = shadowOf(alarm.operation).getSavedIntent();
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), ring);
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlertAsDialog.class.getName(), shown.getComponent().getClassName());
		AlarmAlertAsDialog reminder = start(AlarmAlertAsDialog.class, shown);
		assertTrue(shows(reminder, "09:00 该打卡了。"));
	}

	@Test
	public void reminderRingsUntilDismissed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Alarm alarm = new Alarm();
		alarm.enabled = true;
		alarm.hour = 9;
		alarm.vibrate = true;
		Alarms.addAlarm(app, alarm);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		new AlarmReceiver().onReceive(app, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());

		Intent ring = shadowOf(app).getNextStartedService();
		assertEquals(AlarmAlertService.class.getName(), app.getPackageManager().resolveService(ring, 0).serviceInfo.name);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ServiceController<AlarmAlertService> service = Robolectric.buildService(AlarmAlertService.class, ring).create().startCommand(0, 1);
		MediaPlayer player = ReflectionHelpers.getField(service.get(), "player");
		assertTrue(player.isPlaying() && player.isLooping());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		// dismissing the reminder stops the sound
		start(AlarmAlertAsDialog.class, shadowOf(app).getNextStartedActivity());
		clickRow(showingDialog().getWindow().getDecorView(), "知道了");
		idle();
		assertEquals(AlarmAlertService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void reCheckInIsSubmittedAndListed() throws Exception {
		final CheckInMainActivity list = open(ATTENDANCE, "CheckInMain", CheckInMainActivity.class);
		waitFor("list", () -> screen(list).contains("早上忘记打卡"));
		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final RetrieveCheckInActivity form = follow(list, RetrieveCheckInActivity.class);
		waitFor("form", () -> screen(form).contains("签卡原因"));
		// the required explanation left empty is refused before anything is sent
		form.findViewById(R.id.submit_btn).performClick();
		waitFor("refusal", () -> shows(form, "请输入签卡说明"));
		showingDialog().dismiss();
		editText(form, "说明").setText("外出拜访客户");
		form.findViewById(R.id.submit_btn).performClick();
		waitFor("submitted", () -> shows(form, "提交成功"));
		resume(list);
		waitFor("listed", () -> screen(list).contains("外出拜访客户"));
	}
}
