package wa.android.hrattendance.remind;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

/**
 * 打卡提醒的铃声：AlarmReceiver 以"com.android.superdeskclock.ALARM_ALERT"启动它，循环播放系统默认闹铃
 * (闹钟设了振动时也振动)，直到提醒界面关闭时停止它，无人理会时响满十分钟自行停止。
 */
public class AlarmAlertService extends Service {

	private static final long TIMEOUT = 10 * 60 * 1000;
	private static final long[] VIBRATE_PATTERN = { 500, 500 };

	private final Handler handler = new Handler();
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			stopSelf();
		}
	};
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.w("AlarmAlertService", "cannot play the alarm sound", e);
		}
		if (alarm.vibrate)
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VIBRATE_PATTERN, 0);
		handler.postDelayed(timeout, TIMEOUT);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	private void stop() {
		handler.removeCallbacks(timeout);
		if (player != null) {
			player.release();
			player = null;
		}
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
	}
}
