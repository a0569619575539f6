/*
 * Runs the notification settings screen. It copies the UserConfig flags into check boxes and radio
 * buttons, and each change is stored locally through UserConfigData. initData must run after
 * initView, because it reads the views and attaches a listener to each one. The listener updates
 * the shared UserConfig in place and passes a one-key map to save. The show-message and push
 * switches also call the server, showing a progress dialog that handleMessage dismisses when the
 * outcome is posted back. Tapping a sound row checks its radio button and posts PLAY, which
 * previews the chosen sound.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.PushManager.NotificationArgusContract;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.NewMsgNotificationSoundType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.media.UUMediaPlayer;

import java.util.HashMap;

public class MessageNotificationActivity extends BaseActivity implements Handler.Callback {

	private CheckBox cbSwitchNotifyShowMsg;
	private CheckBox cbSwitchVibrate;
	private CheckBox cbSwitchVoice;
	private CheckBox cbSwitchNotifyShowPushMsg;
	private LinearLayout voiceTypeContainer;
	private RadioButton voiceUU;
	private RadioButton voiceSys;
	private UTUAppBase myApp;
	private UserConfig userConfig;
	private Handler handler;
	private UUMediaPlayer player;
	private ProgressDialog pdDialog;

	/**
	 * Handler codes. PLAY previews the selected sound, and NOTIFICATIONTYPE carries the outcome of
	 * notificationArgusToServer.
	 */
	private int PLAY = 0;
	private int NOTIFICATIONTYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notification);
		myApp = UTUApplication.getUTUAppBase();
		// Server callbacks post to this Handler, so their results are handled on the looper of the
		// thread running onCreate.
		handler = new Handler(this);
		initView();
		initData();
	}

	private void initView() {
		cbSwitchNotifyShowMsg = (CheckBox) findViewById(R.id.s_msg_notification_notify_showmsg);
		cbSwitchNotifyShowPushMsg = (CheckBox) findViewById(R.id.s_pushmsg_notification_notify_showmsg);
		cbSwitchVibrate = (CheckBox) findViewById(R.id.s_msg_notification_vibrate);
		cbSwitchVoice = (CheckBox) findViewById(R.id.s_msg_notification_voice);
		voiceTypeContainer = (LinearLayout) findViewById(R.id.ll_msg_notification_voice_container);
		voiceUU = (RadioButton) findViewById(R.id.s_msg_notification_voice_type_uu_water);
		voiceSys = (RadioButton) findViewById(R.id.s_msg_notification_voice_type_sys);
	}

	private void initData() {
		// Takes the config held by the app. If none is held, it loads one from the database and
		// hands it to the app, so later reads share the same object.
		userConfig = myApp.getUserConfig();
		if (userConfig == null) {
			userConfig = new UserConfigData(myApp.getContext()).getUserConfig();
			myApp.setUserConfig(userConfig);
		}
		// The saved states are set before any listener is attached, so these initial values
		// trigger neither save nor a server call.
		cbSwitchNotifyShowMsg.setChecked(userConfig.isShowMessage);
		cbSwitchVibrate.setChecked(userConfig.isVibrate);
		cbSwitchVoice.setChecked(userConfig.isSound);
		showVoiceTypeContainer(userConfig.isSound);
		cbSwitchNotifyShowPushMsg.setChecked(userConfig.bReceiveNewMsgClosed);

		cbSwitchNotifyShowPushMsg
				.setOnCheckedChangeListener(getCheckedChangeListener());
		cbSwitchNotifyShowMsg
				.setOnCheckedChangeListener(getCheckedChangeListener());
		cbSwitchVibrate
				.setOnCheckedChangeListener(getCheckedChangeListener());
		cbSwitchVoice
				.setOnCheckedChangeListener(getCheckedChangeListener());
		voiceUU
				.setOnCheckedChangeListener(getCheckedChangeListener());
		voiceSys
				.setOnCheckedChangeListener(getCheckedChangeListener());

	}

	/**
	 * Each call returns a new listener. All of them behave alike because they branch on the id of
	 * the button that changed.
	 */
	private CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The map gets at most one key per change. save ignores an empty map, so an
				// unchecked radio button or the push switch writes nothing here.
				HashMap<String, Object> userSetting = new HashMap<String, Object>();
				if (buttonView.getId() == R.id.s_msg_notification_notify_showmsg) {
					userConfig.isShowMessage = isChecked;
					userSetting
							.put("isShowMessage", userConfig.isShowMessage);
					// Called after isShowMessage is updated, so the server request carries the new
					// value. No other branch of this listener calls notificationArgusToServer.
					notificationArgusToServer(userConfig);
				} else if (buttonView.getId() == R.id.s_msg_notification_vibrate) {
					userConfig.isVibrate = isChecked;
					userSetting.put("isVibrate", userConfig.isVibrate);
				} else if (buttonView.getId() == R.id.s_msg_notification_voice) {
					userConfig.isSound = isChecked;
					showVoiceTypeContainer(isChecked);
					userSetting.put("isSound", userConfig.isSound);
				} else if (buttonView.getId() == R.id.s_msg_notification_voice_type_uu_water) {
					if (isChecked) {
						// Clears the other radio button by hand. Its listener then fires with
						// isChecked false and does nothing, so only the newly checked button sets
						// soundType.
						voiceSys.setChecked(false);
						userConfig.soundType = NewMsgNotificationSoundType.UU;
						userSetting.put("soundType",
								userConfig.soundType);
					}
				} else if (buttonView.getId() == R.id.s_msg_notification_voice_type_sys) {
					if (isChecked) {
						voiceUU.setChecked(false);
						userConfig.soundType = NewMsgNotificationSoundType.System;
						userSetting.put("soundType",
								userConfig.soundType);
					}
				} else if (buttonView.getId() == R.id.s_pushmsg_notification_notify_showmsg) {
					// The push switch puts no key in the map. Its value goes to
					// ReceiveNewMsgClosedToServer together with the handler, and the handler's
					// code 5 branch saves bReceiveNewMsgClosed from msg.obj when arg1 is 1.
					processDialog();
					UTUApplication.getUTUApplication()
							.ReceiveNewMsgClosedToServer(
									myApp.getClient().getCurrentUserID(),
									isChecked, handler);
				}
				save(userSetting);
			}

		};
	}

	private void showVoiceTypeContainer(boolean b) {
		if (b) {
			voiceTypeContainer.setVisibility(View.VISIBLE);
			voiceUU.setChecked(userConfig.soundType == NewMsgNotificationSoundType.UU);
			voiceSys.setChecked(userConfig.soundType == NewMsgNotificationSoundType.System);
		} else {
			voiceTypeContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		if (player != null)
			player.release();
		super.onPause();
	};

	/**
	 * Writes only the keys in the map through a new UserConfigData, then gives the in-memory
	 * userConfig back to the app.
	 */
	private void save(HashMap<String, Object> setting) {
		if (setting == null || setting.size() == 0)
			return;
		UserConfigData userConfigData = new UserConfigData(myApp.getContext());
		userConfigData.save(setting);
		myApp.setUserConfig(userConfig);
	}

	public void itemClick(View v) {
		if (v.getId() == R.id.tv_msg_notification_title) {
			back();
		} else if (v.getId() == R.id.ll_msg_notification_voice_type_sys) {
			// setChecked runs the listener at once, which sets soundType before PLAY is handled,
			// so the preview plays the newly chosen sound.
			voiceSys.setChecked(true);
			handler.sendEmptyMessage(PLAY);
		} else if (v.getId() == R.id.ll_msg_notification_voice_type_uu_water) {
			voiceUU.setChecked(true);
			handler.sendEmptyMessage(PLAY);
		}
	}

	/**
	 * NewMsgNotificationSoundType.UU plays the raw msg resource; any other type plays the system's
	 * default notification sound. Failures are only logged.
	 */
	private void playMusic() {
		try {
			if (player == null)
				player = new UUMediaPlayer(myApp.getContext()
						.getApplicationContext());
			if (userConfig.soundType == NewMsgNotificationSoundType.UU)
				player.playMusic(R.raw.msg, false);
			else
				player.playMusic(RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
						false);
		} catch (Exception e) {
			Log.e("playMusic", e.getMessage());
		}
	}

	/**
	 * The BACK key is sent from a new thread, because Instrumentation's synchronous key methods
	 * cannot be called on the main thread.
	 */
	private void back() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					Log.e("UTUChooseUser", e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == PLAY) {
			playMusic();
		} else if (msg.what == NOTIFICATIONTYPE) {
			// The dialog is dismissed for every outcome. arg1 is -1 only when the server returned
			// true; errors, timeouts and a false or unreadable reply all arrive with 0.
			pdDialogDismiss();
			if (-1 == msg.arg1) {
				UserConfig u = (UserConfig) msg.obj;
				HashMap<String, Object> userSetting = new HashMap<String, Object>();
				u.bReceiveNewMsgClosed = u.bReceiveNewMsgClosed;
				userSetting.put("bReceiveNewMsgClosed", u.bReceiveNewMsgClosed);
				save(userSetting);
			}
		} else if (msg.what == 5) {
			pdDialogDismiss();
			// Code 5 saves the flag only when arg1 is 1, taking its value from msg.obj as a
			// Boolean.
			if (msg.arg1 == 1) {
				HashMap<String, Object> userSetting = new HashMap<String, Object>();
				userConfig.bReceiveNewMsgClosed = (Boolean) msg.obj;
				userSetting.put("bReceiveNewMsgClosed", userConfig.bReceiveNewMsgClosed);
				save(userSetting);
			}
		}
		return false;
	}

	public void notificationArgusToServer(final UserConfig userConfig) {
		processDialog();
		NotificationArgusContract notificationArgusContract = new NotificationArgusContract();
		notificationArgusContract.UserId = userConfig.userId;
		// ShowSummaryMsg is the inverse of isShowMessage: checking the switch sets isShowMessage
		// true and sends ShowSummaryMsg false.
		notificationArgusContract.ShowSummaryMsg = !userConfig.isShowMessage;
		myApp.getClient().asyncQuery(UserManagerMessageType.UserNotificationArgus, notificationArgusContract,
				new UTUCallback() {
					@Override
					public void onComplete(byte[] bytes) {
						UTUTuple1 result = UTUTuple1.getInstance(
								bytes, Boolean.class);
						// Success requires a parsed tuple whose Item1 is true. The config is then
						// attached as msg.obj for the arg1 -1 branch.
						if (result != null && (Boolean) result.Item1) {
							Message msg = Message.obtain(handler,
									NOTIFICATIONTYPE, -1, 0);
							msg.obj = userConfig;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain(handler,
									NOTIFICATIONTYPE, 0, 0);
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onError(CallbackErrorTypeEnum errorType,
							String error) {
						super.onError(errorType, error);
						// Error and timeout also post NOTIFICATIONTYPE with arg1 0, so the
						// progress dialog is dismissed on every path.
						Message msg = Message.obtain(handler, NOTIFICATIONTYPE,
								0, 0);
						handler.sendMessage(msg);
					}

					@Override
					public void onTimeout() {
						super.onTimeout();
						Message msg = Message.obtain(handler, NOTIFICATIONTYPE,
								0, 0);
						handler.sendMessage(msg);
					};
				});
	}

	private void processDialog() {
		// The dialog is created once and reused. It is cancelable, so the user can dismiss it
		// before a reply arrives.
		if (pdDialog == null) {
			pdDialog = new ProgressDialog(this, R.style.progressdialog);
			pdDialog.setCancelable(true);
		}
		pdDialog.setMessage(getString(R.string.waiting));
		pdDialog.show();
	}

	private void pdDialogDismiss() {
		if (pdDialog != null)
			pdDialog.dismiss();
	}
}
