/*
 * Plays one audio file through a MediaPlayer and counts down its length in whole seconds to a
 * listener. playFile replaces the player, starts playback, caps the duration at 90 seconds, and
 * starts a daemon Timer that posts message 1 to a Handler once a second. The Handler runs on the
 * thread that built this object, reports the seconds left and calls onPlayEnd at zero. Whichever
 * comes first, the countdown or MediaPlayer's own completion, clears the flags that stop the other
 * from also calling onPlayEnd.
 */
package wa.android.common.framework.waaudio;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import wa.android.FrameWorkConfig;
import wa.android.common.utils.WALogUtil;

/**
 * 音频播放
 * 
 */
@SuppressLint("HandlerLeak")
public class WAAudioPlayer {
	/**
	 * Has no constants, so onPlayError is only ever given null by this class.
	 */
	public enum WAAudioPlayInfo {
	}

	/* 播放状态回调 */
	public interface WAAudioPlayLisener {
		/* 剩余时间回调 */
		public void onTimeRemain(int time);

		/* 播放完毕回调 */
		public void onPlayEnd();

		/* 播放出现异常 */
		public void onPlayError(WAAudioPlayInfo info);
	}

	private MediaPlayer mPlayer;
	// 播放状态
	private boolean isPausing;
	// 播放时间
	private int playTime;
	private Timer timer;
	private Handler audioPlayHandler = null;
	private WAAudioPlayLisener playLisener;
	/**
	 * True from playFile until playback ends, so a completion event only reports an end for a play
	 * that has not already ended.
	 */
	private boolean isHaveCallPlay = false;
	/**
	 * Kept so each MediaPlayer that playFile rebuilds gets the same completion handling.
	 */
	private MediaPlayer.OnCompletionListener completionListener;

	public WAAudioPlayer(WAAudioPlayLisener playLisener) {
		isHaveCallPlay = false;
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(completionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// playLisener is read when the event fires, so assigning it after this listener is
				// installed still works.
				if (null != WAAudioPlayer.this.playLisener && isHaveCallPlay) {
					isPausing = true;
					isHaveCallPlay = false;
					WAAudioPlayer.this.playLisener.onPlayEnd();
				}
			}
		});
		this.playLisener = playLisener;
		// With no Looper argument the Handler binds to the constructing thread's Looper, so
		// listener callbacks arrive on that thread.
		audioPlayHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1 && isPausing == false) {
					if (WAAudioPlayer.this.playLisener != null) {
						WAAudioPlayer.this.playLisener.onTimeRemain(playTime);
					}
					if (playTime > 0) {
						playTime--;
					}
					// Starting at 3, ticks report 3, 2 and 1, and the tick that reports 1 also
					// ends playback, so onTimeRemain sees 0 only when the countdown starts at 0.
					if (playTime == 0) {
						isPausing = true;
						isHaveCallPlay = false;
						if (WAAudioPlayer.this.playLisener != null) {
							WAAudioPlayer.this.playLisener.onPlayEnd();
						}
					}
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * 播放音频
	 */
	public void playFile(String audioPrefix, String audioNewPath) {
		isHaveCallPlay = true;
		String audioPath = audioPrefix + audioNewPath;
		isPausing = false;
		try {
			// The old player is always released and replaced, so each play starts from a new
			// MediaPlayer; errors from stop or reset are ignored.
			if (mPlayer != null) {
				try {
					mPlayer.stop();
					mPlayer.reset();
				} catch (Exception e) {
				} finally {
					mPlayer.release();
				}
				mPlayer = null;
			}
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setOnCompletionListener(completionListener);
			}

			FileInputStream fis = new FileInputStream(new File(audioPath));
			try {
				mPlayer.setDataSource(fis.getFD());
			} finally {
				// MediaPlayer allows the descriptor to be closed once setDataSource returns.
				fis.close();
			}
			mPlayer.prepare();
			mPlayer.start();
			int time = mPlayer.getDuration();
			WALogUtil.log(WAAudioPlayer.class, "sound time" + time);
			// Duration is in milliseconds: 95000 gives 90 and 4500 gives 4, because integer
			// division drops the fraction.
			time = time > 90000 ? 90 : time / 1000;
			playTime = time;
		} catch (IOException e) {
			if (FrameWorkConfig.IS_DEBUG) {
				Log.e("SMPS", "prepare() failed");
			}
			// A countdown from 0 ends at once, so the caller's end callback still closes its view.
			playTime = 0;
			if (playLisener != null) {
				playLisener.onPlayError(null);
			}
		}
		// The timer is scheduled even after an IOException, so the countdown still runs.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				audioPlayHandler.sendMessage(message);
			}
		};
		// Cancelling the previous timer keeps only one countdown running.
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
		}
		timer = new Timer(true);
		timer.schedule(task, 0, 1000);

	}

	/**
	 * 暂停播放
	 */
	public void pausePlay() {
		try {
			// Set before pause so the countdown freezes even if pause throws.
			isPausing = true;
			mPlayer.pause();
		} catch (Exception e) {
			if (FrameWorkConfig.IS_DEBUG) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 恢复播放
	 */
	public void continuePlay() {
		try {
			mPlayer.start();
			// Only cleared after start succeeds, so a failed resume leaves the countdown frozen.
			isPausing = false;
		} catch (Exception e) {
			if (FrameWorkConfig.IS_DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		isPausing = true;
		try {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			timer.cancel();
			mPlayer = null;
		} catch (Exception e) {
			// If an earlier step throws, the timer is still cancelled here.
			if (null != timer) {
				timer.cancel();
			}
			mPlayer = null;
		}
	}
}
