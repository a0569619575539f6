package wa.android.common.conponets.conponet.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * 扫码时一段时间（5 分钟）没有识别到码就关闭扫码界面，省电。
 * 关闭和按返回键一样，已扫的码照样带回给调用方。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;

	private final Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
	}

	/** 识别到一个码：重新计时。 */
	public synchronized void onActivity() {
		if (running) {
			restart();
		}
	}

	public synchronized void onResume() {
		running = true;
		restart();
	}

	public synchronized void onPause() {
		cancel();
	}

	/** 不再扫码（界面关闭或换到手工录入）。 */
	public synchronized void shutdown() {
		cancel();
	}

	private void restart() {
		handler.removeCallbacks(closeTask);
		handler.postDelayed(closeTask, INACTIVITY_DELAY_MS);
	}

	private void cancel() {
		running = false;
		handler.removeCallbacks(closeTask);
	}
}
