/*
 * Records the microphone into numbered AAC files in MPEG-4 containers (part0.m4a, part1.m4a, ...)
 * in the app cache and joins them into one file whose bytes go to the listener. Pausing stops and
 * releases the recorder, and each resume starts a new recorder on the next part file. A daemon
 * Timer posts message 1 each second to a Handler, which reports and lowers recodeTime; each new
 * part uses the remaining seconds as its maximum length, so every part is capped at the time still
 * left. Calls run startRecode, then any pauseRecode/continueRecode pairs, then stopRecode or the
 * recorder's max-duration event, which merges the parts and calls onRecodeEnd. A screen-dim wake
 * lock is held while recording.
 */
package wa.android.common.framework.waaudio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wa.android.common.R;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WAFileUtil;

/**
 * 音频录制
 * 
 */
public class WAAudioRecoder {
	/**
	 * Has no constants and is not used by this class.
	 */
	public enum WARecodeInfo {
	}

	public interface WARecoderLisener {
		/* 剩余时间回调 */
		public void onTimeRemain(int time);

		/* 录制出现异常 */
		public void onRecodeError(WARecodeInfo info);

		/* 录制完毕 */
		public void onRecodeEnd(byte[] audio);

		/* 不支持录音 */
		public void unSupportRecode(boolean supportRecoder);
	}

	/**
	 * Used to find the cache directory and the PowerManager.
	 */
	WABaseActivity activityContext;
	// 设置录音的最大时间
	private int recodeMaxTime;
	// 录音状态
	private boolean isPausing;
	private Timer timer;
	// 录音时间
	private int recodeTime;
	private Handler audioRecordHandler = null;
	private MediaRecorder mRecorder;
	private WARecoderLisener recoderLisener;
	private PowerManager.WakeLock audioWakeLock;
	private String audioNewPath;
	private String audioPrefix;
	/**
	 * Kept so recorders made by continueRecode get the same max-duration handling.
	 */
	private MediaRecorder.OnInfoListener maxDurationListener;

	public WAAudioRecoder(WABaseActivity activityContext, int maxTime,
			WARecoderLisener recoderLisener) {
		// Maximum length in seconds; it becomes milliseconds for setMaxDuration.
		recodeMaxTime = maxTime;
		this.activityContext = activityContext;
		this.recoderLisener = recoderLisener;
		// Part paths are this prefix plus the part index plus ".m4a".
		this.audioPrefix = WAFileUtil.wafGetSysAppCacheDir(activityContext)
				+ "/part";
		audioNewPath = WAFileUtil.wafGetSysAppCacheDir(activityContext)
				+ "/newrecoder.m4a";
		initRecoder();
	}

	/**
	 * Deletes part0, part1, ... in order and stops at the first missing index; with part0 and
	 * part1 present and part2 absent, two files go.
	 */
	private void clearCache() {
		int i = 0;
		while (WAFileUtil.wafIsFileExist(this.audioPrefix + i + ".m4a")) {
			WAFileUtil.wafDeleteFile(
					WAFileUtil.wafGetSysAppCacheDir(activityContext), "part"
							+ (i++) + ".m4a");
		}

	}

	public void startRecode(final Activity activity) {
		RxPermissions rxPermissions = new RxPermissions(activity);
		// Recording starts only if the RECORD_AUDIO permission is granted; otherwise a toast is
		// shown.
		rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) throws Exception {
				if (aBoolean) {
					startRecode();
				} else {
					Toast.makeText(activity, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 开始录音
	 */
	@SuppressLint({ "InlinedApi", "Wakelock" })
	public void startRecode() {
		clearCache();
		try {
			// A session still running is stopped before the new one starts; errors here are only
			// logged, so the new session still starts.
			if (timer != null) {
				timer.cancel();
			}
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
				mergeM4A();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Resets the countdown to the full limit and the part counter to zero.
		recodeTime = recodeMaxTime;
		isPausing = false;
		audioPartNumber = 0;
		mRecorder = new MediaRecorder();
		// True for every model but the one named in isUnAudioRecoderDevice, so most devices get
		// these extra settings.
		if (isUnAudioRecoderDevice()) {
			mRecorder.setAudioEncodingBitRate(3);
			try {
				mRecorder.setAudioSamplingRate(16);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(audioPrefix + audioPartNumber + ".m4a");
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// After this increment the counter equals the number of part files begun.
		audioPartNumber++;
		// Remaining seconds become milliseconds; 60 gives 60000.
		mRecorder.setMaxDuration(recodeTime * 1000);
		mRecorder.setOnInfoListener(maxDurationListener = new MediaRecorder.OnInfoListener() {

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// Ends the session as stopRecode does: releases the wake lock, cancels the timer,
				// frees the recorder, merges the parts and returns the audio.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					try {
						if (audioWakeLock != null) {
							audioWakeLock.release();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						timer.cancel();
						mRecorder.stop();
						mRecorder.reset();
						mRecorder.release();
						mRecorder = null;
						mergeM4A();
						returnAudio();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		try {
			mRecorder.prepare();
			mRecorder.start();
			recoderLisener.unSupportRecode(true);
		} catch (Exception e) {
			// A failing prepare or start is reported as unsupported, but the wake lock and timer
			// below are still set up.
			recoderLisener.unSupportRecode(false);
			e.printStackTrace();
		}
		try {
			// A lock still held from an earlier session is released first so the acquire below
			// does not stack.
			if (audioWakeLock != null && audioWakeLock.isHeld()) {
				audioWakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The wake lock is created once and reused by later sessions and resumes.
			if (audioWakeLock == null) {
				PowerManager pManager = (PowerManager) activityContext
						.getSystemService(Context.POWER_SERVICE);

				audioWakeLock = pManager.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
			}

			audioWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				audioRecordHandler.sendMessage(message);
			}
		};
		timer = new Timer(true);
		// Daemon timer with no delay, so the first tick fires at once and then once a second.
		timer.schedule(task, 0, 1000);

	}

	/**
	 * 暂停录音
	 */
	public void pauseRecode() {
		// Freezes the countdown so recodeTime keeps the seconds left for the next part.
		isPausing = true;
		try {
			if (audioWakeLock != null) {
				audioWakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Stopping and releasing ends the current part file; continueRecode opens a new one.
			mRecorder.stop();
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 恢复录音
	 */
	@SuppressLint("InlinedApi")
	public void continueRecode() {
		isPausing = false;
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			// Uses the next index; with max 60 and a pause after 20 ticks, recodeTime is 40 and
			// the new part is capped at 40000 ms.
			mRecorder.setOutputFile(audioPrefix + audioPartNumber + ".m4a");
			audioPartNumber++;
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setMaxDuration(recodeTime * 1000);
			mRecorder.setOnInfoListener(maxDurationListener);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (audioWakeLock == null) {
				PowerManager pManager = (PowerManager) activityContext
						.getSystemService(Context.POWER_SERVICE);

				audioWakeLock = pManager.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
			}

			audioWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecode() {
		isPausing = true;
		try {
			if (audioWakeLock != null && audioWakeLock.isHeld()) {
				audioWakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			timer.cancel();
			// Skipped when paused, since pauseRecode has already released the recorder.
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
			mergeM4A();
			returnAudio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private void initRecoder() {
		// Only counts down and stops at 0; the end of recording comes from MediaRecorder's
		// max-duration event, not from this Handler.
		audioRecordHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1 && isPausing == false) {
					if (recoderLisener != null) {
						recoderLisener.onTimeRemain(recodeTime);
					}
					if (recodeTime > 0) {
						recodeTime--;
					}
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * 返回录制完成
	 */
	private void returnAudio() {
		// Any failure leaves audioData null, and the listener still gets onRecodeEnd with that
		// null.
		byte[] audioData = null;
		try {
			File f = new File(audioNewPath);
			// 将文件转换为二进制数组
			FileInputStream fin = new FileInputStream(f);
			// The file length is cast to int to size the array.
			int size = (int) f.length();
			audioData = new byte[size];
			try {
				fin.read(audioData, 0, size);
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			audioData = null;
		}
		if (recoderLisener != null) {
			recoderLisener.onRecodeEnd(audioData);
		}
	}

	/**
	 * Number of part files begun in the current session, used by mergeM4A to know how many to
	 * join.
	 */
	private int audioPartNumber;

	/**
	 * 拼接音频片段
	 */
	private void mergeM4A() {
		// With one part it is copied as is; with zero nothing is written and audioNewPath is left
		// as it was.
		if (audioPartNumber == 1) {
			String path = audioPrefix + "0" + ".m4a";
			WAFileUtil.wafCopyFile(WAFileUtil.wafGetPathPath(path),
					WAFileUtil.wafGetPathName(path),
					WAFileUtil.wafGetPathPath(audioNewPath),
					WAFileUtil.wafGetPathName(audioNewPath));
		} else if (audioPartNumber > 1) {
			try {
				Movie[] inMovies = new Movie[audioPartNumber];
				for (int i = 0; i < audioPartNumber; i++) {
					String path = audioPrefix + i + ".m4a";
					inMovies[i] = MovieCreator.build(path);
				}
				List<Track> videoTracks = new LinkedList<Track>();
				List<Track> audioTracks = new LinkedList<Track>();

				// Tracks are split by handler type ("soun" for audio, "vide" for video) so each
				// kind is appended into its own single track in part order.
				for (Movie m : inMovies) {
					for (Track t : m.getTracks()) {
						if (t.getHandler().equals("soun")) {
							audioTracks.add(t);
						}
						if (t.getHandler().equals("vide")) {
							videoTracks.add(t);
						}
					}
				}

				Movie result = new Movie();

				if (audioTracks.size() > 0) {
					result.addTrack(new AppendTrack(audioTracks
							.toArray(new Track[audioTracks.size()])));
				}
				if (videoTracks.size() > 0) {
					result.addTrack(new AppendTrack(videoTracks
							.toArray(new Track[videoTracks.size()])));
				}
				Container out = new DefaultMp4Builder().build(result);
				FileChannel fc = new RandomAccessFile(String.format(audioNewPath),
						"rw").getChannel();
				try {
					// Truncating first keeps bytes from an earlier, longer file from remaining
					// after the new content.
					fc.truncate(0);
					out.writeContainer(fc);
				} finally {
					fc.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isUnAudioRecoderDevice() {
		// Compares Build.MODEL with one fixed model name, ignoring case, and returns true for
		// every other model.
		return !Build.MODEL.equalsIgnoreCase("sch-i919u");
	}

}
