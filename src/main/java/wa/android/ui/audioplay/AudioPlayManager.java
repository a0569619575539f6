/*
 * Plays an audio file in a non-cancelable dialog that counts down the remaining seconds and has a
 * stop button, pausing and resuming with the host activity. One lazily created instance holds the
 * player, timer and status: playAudio sets them, the lifecycle methods toggle between playing and
 * paused, and the countdown end or the stop button releases the player and returns to idle.
 */
package wa.android.ui.audioplay;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import wa.android.common.R;

public class AudioPlayManager {

	static final int AUDIOJOB_STATUS_IDLE = 0;
	static final int AUDIOJOB_STATUS_PLAYING = 2;
	static final int AUDIOJOB_STATUS_PAUSE = 3;

	private static AudioPlayManager mInstance = null;
	private MediaPlayer mPlayer;
	private Timer playerTimer;
	private int audioJobStatus;
	
	public static AudioPlayManager getInstance() {

		if (mInstance == null) {
			mInstance = new AudioPlayManager();
		}
		return mInstance;
	}

	public void onActivityResume() {
		// Only a paused job restarts, so resuming after playback ended leaves the released player
		// alone.
		if (AUDIOJOB_STATUS_PAUSE == audioJobStatus) {
			try {
				mPlayer.start();
				audioJobStatus = AUDIOJOB_STATUS_PLAYING;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onActivityPause() {
		// Besides pausing the player, PAUSE makes the handler skip ticks, freezing the countdown.
		if (AUDIOJOB_STATUS_PLAYING == audioJobStatus) {

			try {
				mPlayer.pause();
				audioJobStatus = AUDIOJOB_STATUS_PAUSE;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	public void playAudio(final Context context, final String sourceFilePath) {

		audioJobStatus = AUDIOJOB_STATUS_PLAYING;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater factory = LayoutInflater.from(context);
		final View recorderView = factory.inflate(R.layout.layout_action_player,
				null);
		builder.setView(recorderView);
		builder.setCancelable(false);
		final AlertDialog playDialog = builder.create();

		mPlayer = new MediaPlayer();
		try {
			FileInputStream sourceStream = new FileInputStream(new File(
					sourceFilePath));
			try {
				// MediaPlayer no longer needs the descriptor once setDataSource returns, so the
				// stream is closed at once, and also when that call throws.
				mPlayer.setDataSource(sourceStream.getFD());
			} finally {
				sourceStream.close();
			}
			mPlayer.prepare();
			mPlayer.start();
			// Milliseconds to whole seconds plus one: 4500 ms gives 5, shown as 5 down to 0 over
			// six ticks, about 5 seconds in all.
			final int totTime = (mPlayer.getDuration() / 1000) + 1;

			playerTimer = new Timer(true);
			final Timer timer = playerTimer;

			// Counts down the remaining seconds once per tick and closes the player at zero
			final Handler handler = new Handler() {
				private int count = totTime;

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == AUDIOJOB_STATUS_PLAYING) {
						if (audioJobStatus != AUDIOJOB_STATUS_PAUSE) {
							if (count == 0) {
								timer.cancel();
								playDialog.dismiss();
								mPlayer.stop();
								mPlayer.reset();
								mPlayer.release();
								audioJobStatus = AUDIOJOB_STATUS_IDLE;

								new AlertDialog.Builder(new ContextThemeWrapper(
										context, R.style.PauseDialog))
										.setMessage("\u64ad\u653e\u7ed3\u675f")
										.setPositiveButton("\u786e\u5b9a", null).show();
							}
							((TextView) recorderView
									.findViewById(R.id.action_player_title))
									.setText("\u5269\u4f59" + count + "\u79d2");
							count--;
						}

					}
					super.handleMessage(msg);
				}
			};
			// First tick at once, then every 1000 ms; the task runs on the timer thread and only
			// posts a message, leaving view work to the handler.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = AUDIOJOB_STATUS_PLAYING;
					handler.sendMessage(message);
				}
			}, 0, 1000);

			((Button) recorderView.findViewById(R.id.action_recorder_button))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same teardown as the countdown reaching zero, without the finished
							// notice.
							timer.cancel();
							playDialog.dismiss();
							mPlayer.stop();
							mPlayer.reset();
							mPlayer.release();
							audioJobStatus = AUDIOJOB_STATUS_IDLE;
						}
					});
			playDialog.show();

		} catch (IOException e) {
			e.printStackTrace();
			// Any read or prepare failure lands here before the timer or dialog exists, so only
			// the player needs releasing.
			mPlayer.release();
		}

	}

}
