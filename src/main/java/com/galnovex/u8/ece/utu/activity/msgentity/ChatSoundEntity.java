/*
 * Represents a voice message whose content, after a "UTUAudio:" prefix, holds a duration and a
 * file name separated by "#". getChatView saves the adapter, context and application object and
 * captures the row widgets into a ChatSoundView. It also widens the bubble by duration and wires
 * taps to playMusic and long presses to setPlayModel. SetPersonalInfo shows the duration and may
 * start a background download. Playback and play-mode changes are handed to listeners, while
 * startLoading and stopLoading post to a Handler that swaps the icon's animation. A file name is
 * used only if it resolves inside the local audio folder.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.ImageContact;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 
 * @Description:语音消息实体
 */
public class ChatSoundEntity extends ChatEntity {
	/**
	 * Handler codes: 1 starts the playing animation and 0 restores the still icon.
	 */
	public static final int WHAT_DID_START_Loading = 1;
	public static final int WHAT_DID_STOP_Loading = 0;
	private View leftView;
	private View rightView;
	/**
	 * Holder from the latest getChatView. The Handler, SetPersonalInfo and playMusic all read it,
	 * so each needs getChatView to have run.
	 */
	private ChatSoundView viewHandler;
	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * entity.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_START_Loading:
				if (viewHandler.ivAudio != null) {
					viewHandler.ivAudio
							.setBackgroundResource(R.drawable.audio_playing);
					// Starting the frame animation is posted so it runs after the new background
					// is in place.
					viewHandler.ivAudio.post(new Runnable() {
						@Override
						public void run() {
							((AnimationDrawable) viewHandler.ivAudio
									.getBackground()).start();
						}
					});
				}
				break;
			case WHAT_DID_STOP_Loading:
				if (viewHandler.ivAudio != null) {
					// Swapping the background back to the still icon replaces the running frame
					// animation.
					viewHandler.ivAudio.clearAnimation();
					viewHandler.ivAudio
							.setBackgroundResource(R.drawable.chat_icon_audio_gif02);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Blocks getAudio from starting a second request while one is pending. Every AudioCallBack
	 * outcome resets it.
	 */
	private boolean isDownLoad = false;

	/**
	 * 输入采样率
	 * */
	private int sampleRateInHz = 8000;
	/**
	 * short[]buffer是音频采样数据，音频采样是PCM格式
	 * */
	private short[] mBuffer;
	/**
	 * 音频录制的对象
	 * **/
	private AudioRecord mRecorder;
	private Context _context;
	/**
	 * Duration text, shown with '' appended and parsed as an integer to size the bubble.
	 */
	private String _audioTime;
	/**
	 * File name relative to the audio folder. It is used both for download and for the local
	 * lookup.
	 */
	private String _audioPath;
	private UTUAppBase app;
	/**
	 * 0 lets autoPlayMusic play. playMusic and SetPersonalInfo treat 1 as played and hide the
	 * state icon.
	 */
	private int audioState;
	private ChatMsgViewAdapter adapter;
	private RelativeLayout layout_2;

	public ChatSoundEntity(long id, String formUserId, String toUserId,
			Date _timestamp, boolean ComeFrom,
			PersonCustomInfo customInfo, String content, int audioState) {
		super(id, formUserId, toUserId, _timestamp, ComeFrom, customInfo);
		// Example: "UTUAudio:5#a.amr" becomes "5#a.amr", giving time "5" and path "a.amr". Without
		// a "#", both stay null, and parts after a second "#" are ignored.
		content = content.replace("UTUAudio:", "");
		String[] _result = content.split("#");

		this.audioState = audioState;
		if (_result.length > 1) {
			_audioTime = _result[0];
			_audioPath = _result[1];
		}
	}

	public void setAudioPath(String audio) {
		_audioPath = audio.replace("UTUAudio:", "");
	}

	public String getAudioPath() {
		return _audioPath;
	}

	public void setAudioTime(String audioTime) {
		_audioTime = audioTime;
	}

	public String getAudioTime() {
		return _audioTime;
	}

	@Override
	public void SetPersonalInfo(ChatView holder) {
		if (holder instanceof ChatSoundView) {
			ChatSoundView viewHolder = (ChatSoundView) holder;
			viewHolder.tvAudiotime.setText(_audioTime + "''");
			// Downloads without playing only when the file is missing and Count minus Position is
			// at most 15. For example, Count 40 and Position 30 gives 10 and downloads, while
			// Position 20 gives 20 and does not.
			if (!isFileExist() && viewHolder.Count - viewHolder.Position <= 15) {
				getAudio(false);
			}
			// The state icon is read from viewHandler, the holder saved by getChatView, not from
			// the holder passed in.
			if (viewHandler.ivAudioState != null) {
				if (audioState == 1) {
					viewHandler.ivAudioState.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public ChatView getChatView(View convertView, ChatMsgViewAdapter adapter) {
		_context = adapter.getContext();
		this.adapter = adapter;
		this.setContext(_context);
		app = UTUApplication.getUTUAppBase();
		ChatSoundView holder;
		holder = new ChatSoundView(adapter.getContext());
		holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_time);
		holder.ivAudio = (ImageView) convertView
				.findViewById(R.id.iv_imageaudio);
		holder.tvAudiotime = (TextView) convertView
				.findViewById(R.id.tv_audiotime);
		holder.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_username);
		if(!adapter.getIsShowUserName()){
			holder.tvUserName.setVisibility(View.GONE);
		}
		holder.ivUserHead = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		// A long press on the icon or the bubble hands the entity to the play-mode listener.
		// Returning true keeps a click from also firing.
		holder.ivAudio.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPlayModel();
				return true;
			}
		});
		holder.ivAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playMusic();
			}
		});
		// The state icon may be absent from the layout. In that case the holder field stays null,
		// and later code checks for that.
		View ivAudioState = convertView.findViewById(R.id.iv_audioState);
		if (ivAudioState != null) {
			holder.ivAudioState = (ImageView) ivAudioState;
		}
		layout_2 = (RelativeLayout) convertView
				.findViewById(R.id.ll_contentpanel);
		// 按语音时长加宽气泡，最宽为原宽度的2.5倍
		int width = _audioTime == null ? 0 : Integer.valueOf(_audioTime);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_2.getLayoutParams();
		int audioWidth = params.width;
		// Example: with duration 5 and base width 100, the width becomes 100 + 4 × 20 = 180. A
		// duration of 1 or 0 keeps 100, and 10 would give 280 but is capped at 250. A non-numeric
		// duration makes Integer.valueOf throw NumberFormatException.
		if (width >= 2) {
			audioWidth += (width - 1) * 20;
		}
		if (audioWidth >= (double) params.width * 2.5) {
			audioWidth = (int) ((double) params.width * 2.5);
		}
		params.width = audioWidth;
		layout_2.setLayoutParams(params);
		layout_2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setPlayModel();
				return true;
			}
		});
		layout_2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playMusic();
			}
		});
		// Saved last so the Handler, SetPersonalInfo and playMusic act on this row's widgets.
		viewHandler = holder;
		return holder;
	}

	/**
	 * Plays only while audioState is 0. playMusic sets it to 1 when the row has a state icon.
	 */
	public void autoPlayMusic() {
		// 自动播放
		if (audioState == 0) {
			playMusic();
		}
	}

	public void playMusic() {
		// Each call releases any earlier AudioRecord and builds a new one before playing or
		// downloading.
		initRecorder();

		// 播放语音或者下载语音
		if (isFileExist()) {
			// Playback itself is left to the listener, so with no listener set nothing plays.
			if (playMusicListener != null)
				playMusicListener.exec(this);
		} else {
			// Downloads the file and asks the callback to call playMusic again once the file is
			// written.
			getAudio(true);
		}
		// Marks the message as played as soon as it is tapped, even while a download is still
		// pending.
		if (viewHandler.ivAudioState != null) {
			audioState = 1;
			viewHandler.ivAudioState.setVisibility(View.GONE);
		}

	}

	public void startLoading() {
		mUIHandler.sendEmptyMessage(WHAT_DID_START_Loading);
	}

	PlayMusicListener playMusicListener;
	PlayModelChangeListener playModelChangeListener;

	private void setPlayModel() {
		if (playModelChangeListener != null)
			playModelChangeListener.exec(this);

	}

	public void stopLoading() {
		mUIHandler.sendEmptyMessage(WHAT_DID_STOP_Loading);
	}

	public ChatSoundView getView() {
		return this.viewHandler;
	}

	/**
	 * Resolves both paths canonically and accepts the name only if it lands strictly below the
	 * base folder. For example, "a.amr" passes, while "../a.amr" resolves beside the base and
	 * fails. A null name or an IO error also fails.
	 */
	private boolean isInAudioFolder(String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File(ChatActivityContans.getAudioPath(getContext()))
					.getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isFileExist() {
		if (!isInAudioFolder(_audioPath)) {
			return false;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(ChatActivityContans.getAudioPath(getContext()));
		builder.append(_audioPath);
		String filePath = builder.toString();
		File f = new File(filePath);
		return f.exists();
	}

	@Override
	public View createView(ChatMsgViewAdapter adapter) {
		if (getIsComeMsg()) {
			leftView = adapter.getInflater().inflate(
					R.layout.chatting_item_msg_audio_left, null);
			return leftView;
		} else {
			rightView = adapter.getInflater().inflate(
					R.layout.chatting_item_msg_audio_right, null);
			return rightView;
		}
	}

	/**
	 * isPlay decides whether the callback starts playback. A call made while a download is pending
	 * is dropped, together with its isPlay request.
	 */
	public void getAudio(boolean isPlay) {
		if (!isDownLoad) {
			isDownLoad = true;
			final UTUTuple3 param = new UTUTuple3();
			// Item1 is the file name, Item2 the adapter's form type, and Item3 is false. The
			// request type is the same QueryImage used for images.
			param.Item1 = _audioPath;
			param.Item2 = adapter.getFormType();

			param.Item3 = false;

			AudioCallBack back = new AudioCallBack(isPlay);
			app.getClient()
					.asyncQuery(ChatMessageType.QueryImage, param, back);
		}
	}

	/**
	 * Parses the reply as an ImageContact. If it carries bytes and the name still resolves inside
	 * the audio folder, Utils.getFile writes them there. Playback follows only when that call
	 * returns true and isPlay was set.
	 */
	public class AudioCallBack extends UTUCallback {
		private boolean isPlay;

		public AudioCallBack(boolean _isPlay) {
			isPlay = _isPlay;
		}

		@Override
		public void onComplete(byte[] arg0) {
			ImageContact _entity = ContractBase.getInstance(
					ImageContact.class, arg0);
			if (_entity != null && _entity.Image != null
					&& _entity.Image.length > 0
					&& isInAudioFolder(_audioPath)) {
				if (Utils.getFile(_entity.Image,
						ChatActivityContans.getAudioPath(getContext()),
						_audioPath) && isPlay) {
					playMusic();
				}
			}
			// Cleared after every reply, whether or not a file was written, so a later getAudio
			// can retry.
			isDownLoad = false;
		}

		@Override
		public void onError(CallbackErrorTypeEnum arg0, String arg1) {
			// Error and timeout also clear the flag before the base handling runs.
			isDownLoad = false;
			super.onError(arg0, arg1);
		}

		@Override
		public void onTimeout() {
			isDownLoad = false;
			super.onTimeout();
		}
	}

	public void setPlayMusicListener(PlayMusicListener p) {
		playMusicListener = p;
	}

	public void setPalyModelChangeListener(PlayModelChangeListener p) {
		playModelChangeListener = p;
	}

	/**
	 * 录音前的初始化工作
	 * 
	 * */
	public void initRecorder() {
		// 根据采样率，采样精度，单双声道来得到frame的大小。
		int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		// The buffer length is the value returned by getMinBufferSize. If that call reports an
		// error as a negative value, this allocation throws.
		mBuffer = new short[bufferSize];
		// Releases the recorder from the previous call before replacing it.
		if (mRecorder != null) {
			mRecorder.release();
		}
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	/**
	 * Receives the entity to play when its file exists locally. The implementer performs the
	 * actual audio playback.
	 */
	public interface PlayMusicListener {
		public void exec(ChatSoundEntity s);
	}

	/**
	 * Receives the entity when its audio icon or bubble is long-pressed.
	 */
	public interface PlayModelChangeListener {
		public void exec(ChatSoundEntity s);
	}
}
