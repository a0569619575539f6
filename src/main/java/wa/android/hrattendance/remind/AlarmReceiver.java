/*
 * Handles an alarm broadcast by rebuilding an Alarm from the raw parcel bytes in the intent. An
 * alarm more than 30 minutes late is logged and dropped. Otherwise the receiver wakes the CPU,
 * starts an alert screen chosen by keyguard state, updates the schedule and starts the ringtone
 * service.
 */
package wa.android.hrattendance.remind;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * In seconds: 30*60 = 1800, multiplied by 1000 before comparing with millisecond times.
	 */
	private static final int STALE_WINDOW = 30 * 60;

	@Override
	public void onReceive(Context context, Intent intent) {

		Calendar cal = Calendar.getInstance();
		// Sets the class loader on the extras so that Alarm objects among them can be unparceled.
		intent.getExtras().setClassLoader(Alarm.class.getClassLoader());
		byte[] rawData = intent.getByteArrayExtra("intent.extra.alarm_raw");
		Alarm alarm = null;
		if (rawData != null) {
			// The bytes are unmarshalled into a pooled Parcel and read from position 0; recycle
			// returns the Parcel to the pool.
			Parcel in = Parcel.obtain();
			in.unmarshall(rawData, 0, rawData.length);
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
			in.recycle();
		}

		if (alarm == null) {
			Log.i("+", "AlarmReceiver failed to parse the alarm from the intent");
		} else {
			long currentTime = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS aaa");
			// For example, with alarm.time at T, a receipt at T+1,800,001 ms is stale, while
			// T+1,800,000 ms still fires.
			if (currentTime > alarm.time + STALE_WINDOW * 1000) {
				Log.i("+", "AlarmReceiver ignoring stale alarm");
			} else {
				AlarmAlertWakeLock.acquireCpuWakeLock(context);

				context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

				KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				// A locked screen gets the lock-screen activity; otherwise the dialog-style alert
				// is used.
				Class c = km.inKeyguardRestrictedInputMode() ? AlarmClockLockActivity.class
						: AlarmAlertAsDialog.class;
				Intent playAlarm = new Intent(context, c);
				playAlarm.putExtra("intent.extra.alarm_raw", rawData);
				playAlarm.putExtra("alarm_id", alarm.id);
				playAlarm.putExtra("intent.extra.alarm", alarm);

				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// context.
				playAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(playAlarm);
				Alarms.disableSnoozeAlert(context, alarm.id);

				// A non-repeating alarm is disabled after it fires; a repeating one schedules the
				// next alert for the alarm's server and user.
				if (!alarm.daysOfWeek.isRepeatSet()) {
					Alarms.enableAlarm(context, alarm, false);
				} else {
					Alarms.setCurrentUserNextAlert(context, alarm.serverAddress, alarm.userId);
				}

				Intent playRingtone = new Intent("com.android.superdeskclock.ALARM_ALERT");
				// setPackage limits the alert service intent to this app.
				playRingtone.setPackage(context.getPackageName());
				playRingtone.putExtra("intent.extra.alarm", alarm);
				context.startService(playRingtone);
			}
		}
	}
}
