package wa.android.hrattendance.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 打卡提醒闹钟的保存与排程。闹钟存于偏好设置文件"alarms"(每个一行)；每次只为当前服务器与用户
 * 排下最近的一次提醒，到时由 AlarmReceiver 收到。
 */
public class Alarms {

	public static final String ALARM_ALERT_ACTION = "wa.android.hrattendance.ALARM_ALERT";
	private static final String PREFERENCES = "alarms";
	private static final String KEY_NEXT_ID = "nextId";

	/**
	 * 新增闹钟(分配id)并排程，返回它下次提醒的时间
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		SharedPreferences sp = prefs(context);
		alarm.id = sp.getInt(KEY_NEXT_ID, 1);
		sp.edit().putInt(KEY_NEXT_ID, alarm.id + 1).commit();
		return setAlarm(context, alarm);
	}

	/**
	 * 保存闹钟并为其用户重新排程，返回它下次提醒的时间
	 */
	public static long setAlarm(Context context, Alarm alarm) {
		alarm.time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
		save(context, alarm);
		setCurrentUserNextAlert(context, alarm.serverAddress, alarm.userId);
		return alarm.time;
	}

	public static void enableAlarm(Context context, Alarm alarm, boolean enabled) {
		alarm.enabled = enabled;
		save(context, alarm);
		setCurrentUserNextAlert(context, alarm.serverAddress, alarm.userId);
	}

	/**
	 * 已响过的闹钟没有稍后再提醒，不需要撤销
	 */
	public static void disableSnoozeAlert(Context context, int id) {
	}

	/**
	 * 撤销上一个用户已排下的提醒
	 */
	public static void cancelLastUserAlarm(Context context, String serverAddress, String userId) {
		alarmManager(context).cancel(pendingIntent(context, null));
	}

	/**
	 * 为该服务器与用户排下已启用闹钟中最近的一次提醒；没有时撤销已排下的
	 */
	public static void setCurrentUserNextAlert(Context context, String serverAddress, String userId) {
		Alarm next = null;
		for (Alarm alarm : load(context)) {
			if (!alarm.enabled || !String.valueOf(serverAddress).equals(alarm.serverAddress)
					|| !String.valueOf(userId).equals(alarm.userId))
				continue;
			alarm.time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
			if (next == null || alarm.time < next.time)
				next = alarm;
		}
		if (next == null) {
			alarmManager(context).cancel(pendingIntent(context, null));
		} else {
			alarmManager(context).set(AlarmManager.RTC_WAKEUP, next.time, pendingIntent(context, next));
		}
	}

	public static String formatTime(Context context, int hour, int minutes, Alarm.DaysOfWeek daysOfWeek) {
		return String.format(Locale.US, "%02d:%02d", hour, minutes);
	}

	/**
	 * 下一次到时：今天该时刻已过则明天，再顺延到选中的星期
	 */
	static Calendar calculateAlarm(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		if (hour < nowHour || hour == nowHour && minute <= nowMinute)
			c.add(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int addDays = daysOfWeek.getNextAlarm(c);
		if (addDays > 0)
			c.add(Calendar.DAY_OF_WEEK, addDays);
		return c;
	}

	private static PendingIntent pendingIntent(Context context, Alarm alarm) {
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.setClass(context, AlarmReceiver.class);
		if (alarm != null) {
			Parcel out = Parcel.obtain();
			alarm.writeToParcel(out, 0);
			out.setDataPosition(0);
			intent.putExtra("intent.extra.alarm_raw", out.marshall());
			out.recycle();
		}
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** 一行：id、启用、时、分、星期、振动、重复次数、间隔、服务器、用户、标签，以制表符分隔 */
	private static void save(Context context, Alarm alarm) {
		String line = alarm.id + "\t" + (alarm.enabled ? 1 : 0) + "\t" + alarm.hour + "\t" + alarm.minutes + "\t"
				+ alarm.daysOfWeek.getCoded() + "\t" + (alarm.vibrate ? 1 : 0) + "\t" + alarm.times + "\t"
				+ alarm.interval + "\t" + alarm.serverAddress + "\t" + alarm.userId + "\t" + alarm.label;
		prefs(context).edit().putString("alarm" + alarm.id, line).commit();
	}

	private static List<Alarm> load(Context context) {
		List<Alarm> alarms = new ArrayList<Alarm>();
		for (String key : prefs(context).getAll().keySet()) {
			if (!key.startsWith("alarm"))
				continue;
			String[] f = prefs(context).getString(key, "").split("\t", -1);
			if (f.length < 11)
				continue;
			Alarm alarm = new Alarm();
			alarm.id = Integer.parseInt(f[0]);
			alarm.enabled = "1".equals(f[1]);
			alarm.hour = Integer.parseInt(f[2]);
			alarm.minutes = Integer.parseInt(f[3]);
			alarm.daysOfWeek = new Alarm.DaysOfWeek(Integer.parseInt(f[4]));
			alarm.vibrate = "1".equals(f[5]);
			alarm.times = Integer.parseInt(f[6]);
			alarm.interval = Integer.parseInt(f[7]);
			alarm.serverAddress = f[8];
			alarm.userId = f[9];
			alarm.label = f[10];
			alarms.add(alarm);
		}
		return alarms;
	}
}
