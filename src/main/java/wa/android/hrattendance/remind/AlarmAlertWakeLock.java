package wa.android.hrattendance.remind;

import android.content.Context;
import android.os.PowerManager;

/**
 * 提醒响起时保持CPU运行，直到提醒界面出现(最长一分钟)
 */
public class AlarmAlertWakeLock {

	private static final long TIMEOUT = 60 * 1000;

	public static void acquireCpuWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null)
			return;
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"hrattendance:AlarmAlert");
		lock.acquire(TIMEOUT);
	}
}
