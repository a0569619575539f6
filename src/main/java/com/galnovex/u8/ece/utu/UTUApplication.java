/*
 * Runs chat login on a background thread and hands the outcome to a Handler that processes it on
 * the thread that built this singleton. On success, the handler broadcasts the result to the
 * portal, loads the user's info, saves credentials to shared preferences and the user config
 * database, registers the push client ID, and checks the public group version. A local broadcast
 * receiver turns notification-sound and group-dissolved events into messages for the same handler,
 * which then vibrates or plays a sound, or shows a toast and closes the open chat.
 * getInstance(context) must run before the static getters return anything but null.
 */
package com.galnovex.u8.ece.utu;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.mivetec.es.communicate.proto.ResponseTimeoutException;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherDiscussions;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.db.SharedPreferencesLogin;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.LoginToken;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.PushManager.DeviceTokenContract;
import com.galnovex.u8.ece.utu.common.Contracts.PushManager.ReceiveNewMsgClosedContract;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginResultEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.NewMsgNotificationSoundType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.media.UUMediaPlayer;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UTUApplication implements Handler.Callback {

	private boolean isStart = false;

	/**
	 * Starts as online in the constructor and is sent as the requested online state in each login
	 * token.
	 */
	private OnlineStateEnum state;// 当前应用服务状态

	/**
	 * The credentials are kept by loginInfo; after a successful login, saveSettings writes
	 * server_ip, user_Id and password to preferences.
	 */
	private String server_ip;

	private String user_Id;

	private String password;

	// 修改密码
	private boolean is_changepassword;

	private String new_password;

	private static UTUAppBase utuAppBase;

	private static UTUApplication utuApplication;

	/**
	 * Shared across the process and only merged into by setAllFileDirectory.
	 */
	public static HashMap<String, String[]> allFileDirectory = new HashMap<String, String[]>();

	private ArrayList<String> currentUsers;

	private Context context;

	/**
	 * Message codes for handleMessage; login results use 3 (success) and 4 (failure), so new codes
	 * must avoid 0, 101, 3 and 4.
	 */
	private final int notify = 0;

	private final int dissolveGroup = 101;

	private UUMediaPlayer player;

	/**
	 * Built with this as its Callback and no explicit Looper, so it is bound to the constructing
	 * thread's Looper and all handleMessage work runs there.
	 */
	Handler handler;

	/**
	 * Stays 0 until saveSettings copies the server ID after login; loadUsers does nothing while it
	 * is 0.
	 */
	private long serverId = 0;

	/**
	 * 登录时刻contacts是否已经更新
	 */
	private boolean isContactsUpdated = false;

	/**
	 * 当前活动页面标示
	 */
	private String topActivityCode;

	/**
	 * 当前聊天ChatID
	 */
	private String currentChatID;

	private boolean userIdChanged = false;

	private static final int LINK_MESSAGE_REQUEST = 0x000000D;

	LocalBroadcastManager localBroad; // 本地广播

	// ***** 本地广播process begin ****** //
	BroadcastReceiver receiver = new BroadcastReceiver() {// 广播接收器

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.galnovex.u8.ece.utu.common.notification_sound".equals(action)) {
				// A notification is skipped when the foreground page's code equals the key sent
				// with the broadcast, ignoring case.
				if (!Utils.isNullOrEmpty(topActivityCode)
						&& topActivityCode.equalsIgnoreCase(intent
								.getStringExtra("com.galnovex.u8.ece.utu.common.notification.key"))) {
					return;
				}
				// The sound and vibration are posted to the handler rather than started here.
				handler.sendEmptyMessage(notify);
			} else if ("com.galnovex.u8.ece.utu.group_dissolved"
					.equalsIgnoreCase(action)) {

				@SuppressWarnings("unchecked")
				UTUTuple2<GroupIDContract, Boolean> groupIdAndFlag = (UTUTuple2<GroupIDContract, Boolean>) intent
						.getSerializableExtra("com.galnovex.u8.ece.utu.group_dissolved_args");
				// A missing tuple or group ID drops the event, so no toast appears.
				if (groupIdAndFlag == null || groupIdAndFlag.Item1 == null) {
					return;
				}
				Message msgMessage = new Message();
				msgMessage.what = dissolveGroup;
				// These bundle keys must match the ones read back in dissolveGroup.
				Bundle bundle = new Bundle();
				bundle.putString("chatID", groupIdAndFlag.Item1.UID);
				bundle.putString("chatName", groupIdAndFlag.Item1.Name);
				bundle.putBoolean("isDissolved", groupIdAndFlag.Item2);
				msgMessage.setData(bundle);
				handler.sendMessage(msgMessage);
			}
		}

	};

	// ***** 本地广播process end ****** //

	private boolean flag = false;

	private UTUApplication(Context context) {
		this.context = context;
		// UTUAppBase is set before anything else, because the static getter and later handler work
		// depend on it.
		utuAppBase = UTUAppBase.getInstance(this.context);
		handler = new Handler(this);
		// the business vouchers' 单据讨论 go through the chat (VoucherRelativesHandler)
		new VoucherDiscussions();

		localBroad = LocalBroadcastManager.getInstance(context);

		IntentFilter intentFilter = new IntentFilter(
				"com.galnovex.u8.ece.utu.common.notification_sound");
		intentFilter.addAction("com.galnovex.u8.ece.utu.group_dissolved");
		localBroad.registerReceiver(receiver, intentFilter);

		state = OnlineStateEnum.online;
		currentUsers = new ArrayList<String>();
	}

	/**
	 * Only the first caller's context is kept; later contexts are ignored once the instance
	 * exists.
	 */
	public static UTUApplication getInstance(Context context) {
		if (utuApplication == null)
			utuApplication = new UTUApplication(context);
		return utuApplication;
	}

	/**
	 * Returns null until getInstance has been called.
	 */
	public static UTUApplication getUTUApplication() {
		return utuApplication;
	}

	public static UTUAppBase getUTUAppBase() {
		return utuAppBase;
	}

	/**
	 * 保存登录信息并在后台线程中登录
	 */
	public void loginInfo(String server_ip, String user_Id, String password,
			boolean is_changepassword, String new_password) {
		this.server_ip = server_ip;
		this.user_Id = user_Id;
		this.password = password;
		this.is_changepassword = is_changepassword;
		this.new_password = new_password;
		// The login blocks on the network, so it runs off the calling thread and reports back only
		// through handler messages.
		new Thread(new Runnable() {
			public void run() {
				utuApplication.login(UTUApplication.this.server_ip,
						UTUApplication.this.user_Id,
						UTUApplication.this.password,
						UTUApplication.this.is_changepassword,
						UTUApplication.this.new_password);
			}
		}).start();
	}

	public void setIsStart(boolean isStart) {
		this.isStart = isStart;
		// The field changes at once, but the preference write and the stop signal for a false
		// value happen later on a new thread, which reads the field when it runs.
		new Thread(new Runnable() {
			public void run() {
				if (!UTUApplication.this.isStart) {
					utuAppBase.setIsRunning(false);
				}
				SharedPreferencesLogin settingLogin = new SharedPreferencesLogin(
						UTUApplication.this.context.getApplicationContext(),
						"Login_Default");
				settingLogin.setIsStart(UTUApplication.this.isStart);
			}
		}).start();
	}

	public boolean getIsContactsUpdated() {
		return this.isContactsUpdated;
	}

	public void setIsContactsUpdated(boolean flag) {
		isContactsUpdated = flag;
	}

	public void setTopActivityCode(String activityCode) {
		topActivityCode = activityCode;
	}

	public void setCurrentChatID(String currentChatID) {
		this.currentChatID = currentChatID;
	}

	public String getCurrentChatID() {
		return currentChatID;
	}

	/**
	 * 解散群组
	 * 
	 * @param bundle
	 * @return
	 */
	public boolean dissolveGroup(Bundle bundle) {
		// A null bundle returns false, so handleMessage reports the message as not handled.
		if (bundle == null) {
			return false;
		}

		boolean isDissolved = bundle.getBoolean("isDissolved"); // 被解散标示
		String chatName = bundle.getString("chatName"); // 解散群组名称
		String chatID = bundle.getString("chatID"); // 解散群组的ID

		// The chosen string is a format with one slot, filled with the group name further down.
		String strMessage = context
				.getString(isDissolved ? R.string.GroupBeenDissolved
						: R.string.beenRemovedOutOfGroup);

		// 如果解散的是当前聊天界面，需要执行退出操作
		if (currentChatID != null && currentChatID.equalsIgnoreCase(chatID)) {
			Intent intent = new Intent(context, ChatFormActivity.class);
			// 通过本地变量exit,控制是否退出群在放.
			intent.putExtra("exit", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				pi.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}

		// The toast appears whether or not the chat screen was closed.
		Toast.makeText(context, String.format(strMessage, chatName),
				Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * 启动通知，通知可以是震动、也可以是声音
	 * 
	 * @return 是否顺利启动
	 */
	private boolean startNotify() {

		UserConfig userConfig = utuAppBase.getUserConfig();

		if (userConfig.isSound) {
			playMusic();
		}

		if (userConfig.isVibrate) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Waits 10 ms, vibrates 250 ms, pauses 200 ms, then vibrates 250 ms; a repeat index of
			// -1 plays the pattern once.
			long patten[] = { 10, 250, 200, 250 };
			vibrator.vibrate(patten, -1);
		}

		return true;
	}

	/**
	 * 播放声音
	 * 
	 * @return
	 */
	private boolean playMusic() {
		
		if (utuAppBase.getUserConfig() == null)
			return false;
		
		// The player is created lazily and reused for every later notification.
		if (player == null) {
			player = new UUMediaPlayer(context);
		}
		// 支持系统默认声音及自定义声音
		if (utuAppBase.getUserConfig().soundType == NewMsgNotificationSoundType.System)
			player.playMusic(
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
					false);
		else
			player.playMusic(R.raw.msg, false);

		return true;
	}

	/**
	 * 根据用户的在线状态获取相应的在线状态图标ID,优先手机在线。
	 * 
	 * @param userId
	 * @param onlineStatesDic
	 * @param phoneOnlineDic
	 * @return
	 */
	public int getUserStateImgId(String userId, HashMap<String, OnlineStateEnum> onlineStatesDic, HashMap<String, String> phoneOnlineDic) {
		// The offline icon is the default. An empty or null state map returns it even when the
		// phone map lists the user.
		int imageId = R.drawable.contact_sign_disonline;
		if (onlineStatesDic == null || onlineStatesDic.size() <= 0) {
			return imageId;
		}
		// Phone presence beats the reported state: a user marked busy who is also in
		// phoneOnlineDic gets the phone icon.
		if (phoneOnlineDic != null && phoneOnlineDic.containsKey(userId))
			return R.drawable.contact_sign_phone;
		
		OnlineStateEnum userState = onlineStatesDic.get(userId);
		if(userState != null){
			// States with no case here keep the offline icon.
			switch (userState) {
			case online:
				imageId = R.drawable.contact_sign_online;
				break;
			case busy:
				imageId = R.drawable.contact_sign_busy;
				break;
			case leave:
				imageId = R.drawable.contact_sign_afk;
				break;
			}
		}

		return imageId;
	}

	/**
	 * 登录
	 * 
	 * @param _server
	 * @param userid
	 * @param pwd
	 */
	private void login(String _server, String userid, String pwd,
			boolean bChangePassword, String new_password) {

		Message message = new Message();
		Bundle b = new Bundle();
		// Without a network the server is not contacted; code 4 carries the localized "not
		// connected" text.
		if (!utuAppBase.checkNetWork()) {
			message.what = 4;
			b.putString("error", context.getResources().getString(
					R.string.networkUnconnected));
		} else {
			try {
				LoginToken loginToken = new LoginToken();
				loginToken.OnlineState = state;
				loginToken.DeviceInfo = utuAppBase.getDeviceInfo();
				loginToken.IsChangePassword = bChangePassword;
				loginToken.NewPassword = new_password;

				LoginReturnInfoContract r = utuAppBase.getClient().login(
						_server, userid, pwd, loginToken);
				if (r.LoginResult == LoginResultEnum.Succeed) {
					message.what = 3;
				} else {
					message.what = 4;
					b.putString("error", r.ErrorMsg);
				}
			} catch (Exception ex) {
				message.what = 4;
				// A timeout gets a localized message; other exceptions pass their own message,
				// which may be null.
				if(ex instanceof ResponseTimeoutException){
					b.putString("error", context
							.getString(R.string.networkUnconnectedTimeout));
				}else{
					b.putString("error", ex.getMessage());
				}
			}
		}
		// A bundle is attached even on success, so handleMessage can always call getString on it.
		message.setData(b);
		handler.sendMessage(message);
	}

	/**
	 * 显示登录错误
	 * 
	 * @param error
	 */
	private void showLoginError(String error) {
		// Builds the failed-login prefix, adding ": " and the detail only when the detail is
		// non-empty, e.g. "<failed_login>: bad password".
		StringBuilder sb = new StringBuilder();
		sb.append(context.getResources().getString(R.string.failed_login));

		if (!Utils.isNullOrEmpty(error)) {
			sb.append(": ");
			sb.append(error);
		}

		Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean handleMessage(Message msg) {

		Bundle bundle = msg.getData();
		// Returns true only when notify or dissolveGroup succeed; login result codes fall through
		// to false.
		switch (msg.what) {
		case notify:
			return startNotify();
		case dissolveGroup:
			return dissolveGroup(msg.getData());

		case 3:
			// saveSettings must follow getUserInfo and setIsInited because it reads the client's
			// current user ID and server ID.
			sendBroadcastPortalLogin(true, "");
			// 获得登录用户信息
			utuAppBase.getUserInfo(utuAppBase.getClient().getCurrentUserID());
			utuAppBase.setIsInited(true);

			saveSettings();
			comparePublicGroupVersion();
			break;
		case 4:
			// The error text may be null when an exception had no message.
			sendBroadcastPortalLogin(false, bundle.getString("error"));
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * 发送广播
	 * 
	 * @param isSuccess
	 * @param errorMsg
	 */
	public void sendBroadcastPortalLogin(boolean isSuccess, String errorMsg) {
		User user = App.context().getSession().getUser();

		// Only UU, PDM and U8 users trigger the broadcast; for other user types login results are
		// not announced.
		if (user.getUserType() == User.UserType.UU
				|| user.getUserType() == User.UserType.PDM
				|| user.getUserType() == User.UserType.U8) {
			Intent portalIntent = new Intent();
			portalIntent
					.setAction("com.galnovex.u8.ece.utu.portal.login.uu");
			portalIntent.putExtra(
					"com.galnovex.u8.ece.utu.portal.login.is.success",
					isSuccess);
			portalIntent.putExtra(
					"com.galnovex.u8.ece.utu.portal.login.uu.error", errorMsg);
			// Sent as a normal app-wide broadcast, not through the local broadcast manager used
			// for incoming events.
			context.sendBroadcast(portalIntent);
		}
	}

	/**
	 * 保存设置
	 */
	private void saveSettings() {

		serverId = utuAppBase.getClient().getServerID();

		SharedPreferencesLogin settingLogin = new SharedPreferencesLogin(
				context, "Login_Default");
		settingLogin.setIsStart(true);
		settingLogin.setServerId(serverId);
		settingLogin.setServer(server_ip);
		settingLogin.setUserId(user_Id);
		settingLogin.setRealUserId(utuAppBase.getClient().getCurrentUserID());
		settingLogin.setPassword(password);

		// 这里保存用户名和密码
		UserConfigData db = new UserConfigData(context);
		UserConfig userConfig = db.getUserConfig();
		userConfig.serverId = serverId;
		userConfig.server = server_ip;
		// The config stores the user ID and password reported by the client, while the preferences
		// above store the values the user entered.
		userConfig.userId = utuAppBase.getClient().getCurrentUserID();
		userConfig.password = utuAppBase.getClient().getPassword();
		utuAppBase.setUserConfig(userConfig);

		db.save(userConfig.toHashMap());

		Account account = App.context().getSession().getUser().getLoginAccount();
		if (account != null) {
			// Takes the text after the first '@', e.g. "alice@corp" gives "corp"; without an '@'
			// the whole code is used, because indexOf returns -1.
			String email = account.getCode().substring(
					account.getCode().indexOf("@") + 1);
			UTUTuple2<String, String> uTUTuple2 = new UTUTuple2<String, String>(
					utuAppBase.getClient().getCurrentUserID(), email);
			utuAppBase.getClient().send(UserManagerMessageType.SetDefalutU8Account, uTUTuple2, null);
		}
		
		// The push SDK's client ID is logged and sent with the package name as the device token
		// for this user.
		Log.d("U8","ClientID" + com.igexin.sdk.PushManager.getInstance().getClientid(context));
		String identifier = context.getPackageName();
		deviceTokenToServer(userConfig.userId,
				com.igexin.sdk.PushManager.getInstance().getClientid(context),
				identifier);
	}

	private void loadUsers() {

		// Stored user lists are keyed by server ID, so there is nothing to load before a login has
		// set it.
		if (serverId == 0) {
			return;
		}

		if (!flag) {
			flag = true;
		}

		getCurrentUsers();

		if (currentUsers.size() == 0)
			return;

	}

	private void getCurrentUsers() {
		// 初始化本地数据
		SharedPreferencesLogin serverList = new SharedPreferencesLogin(context,
				"Login_Users_List");
		// Two-step lookup matching saveUserList: the server ID gives a server address, and that
		// address keys the stored user-ID array.
		String userList = serverList.getString(String.valueOf(serverId), "");
		String[] userdiy = serverList.getStringArray(userList);
		currentUsers = new ArrayList<String>();
		List<String> d = new ArrayList<String>(Arrays.asList(userdiy));
		String userId;
		for (int i = 0; i < d.size(); i++) {
			userId = d.get(i);
			// IDs ending in "@utu" in any case are lowercased and rewritten to "@uu", e.g.
			// "Bob@UTU" becomes "bob@uu"; other IDs keep their case.
			if (d.get(i).toLowerCase().endsWith("@utu")) {
				userId = d.get(i).toLowerCase().replace("@utu", "@uu");
			}

			currentUsers.add(userId);
		}
		// The list is sorted so the stored order does not matter.
		Collections.sort(currentUsers);
	}

	private void saveUserList() {
		SharedPreferencesLogin sharedPreferencesLogin = new SharedPreferencesLogin(
				context, "Login_Users_List");
		sharedPreferencesLogin.setString(String.valueOf(serverId), server_ip);
		String[] userArr = new String[currentUsers.size()];
		currentUsers.toArray(userArr);
		// The array is stored under the server address, not the ID, which getCurrentUsers relies
		// on.
		sharedPreferencesLogin.setStringArray(server_ip, userArr);
	}

	private void comparePublicGroupVersion() {
		PublicGroupData db = new PublicGroupData(context);
		// A version comparison is requested only when the local public group data has no create
		// time; the database is closed afterwards in both cases.
		if (db.getCreateTime() == null) {
			utuAppBase.getClient().getUserManager()
					.CompareDeptVersion("0001-01-01");
		}
		db.close();
	}

	/**
	 * 注册推送ClientID和用户
	 * 
	 * @param userId
	 * @param deviceToken
	 * @param appIdentifier
	 */
	public void deviceTokenToServer(String userId, String deviceToken,
			String appIdentifier) {
		DeviceTokenContract deviceTokenContract = new DeviceTokenContract();
		deviceTokenContract.DeviceToken = deviceToken;
		deviceTokenContract.UserId = userId;
		deviceTokenContract.AppIdentifier = appIdentifier;
		// Fire-and-forget: the callback ignores the reply, so failures are not reported.
		UTUAppBase.getUTUAppBase()
				.getClient()
				.asyncQuery(UserManagerMessageType.UserDeviceToken,
						deviceTokenContract, new UTUCallback() {
							@Override
							public void onComplete(byte[] result) {
							}
						});
	}

	/**
	 * 注销推送通知
	 */
	public void logoutNotificationToServer() {
		UTUAppBase.getUTUAppBase()
				.getClient()
				.asyncQuery(UserManagerMessageType.UserLogoutNotification,
						null, new UTUCallback() {
							@Override
							public void onComplete(byte[] result) {
							}
						});
	}

	/**
	 * 判断是否接收推送的消息
	 * 
	 * @return
	 */
	public boolean isReceivePushMessage() {
		UserConfig userConfig = utuAppBase.getUserConfig();
		return userConfig.isShowPushMessage;
	}

	/**
	 * 根据服务器返回用用户设置是否接受消息到服务器
	 * 
	 * @param userId
	 * @param isReceiveNewMsgClosed
	 * @param closedhandler
	 */
	public void ReceiveNewMsgClosedToServer(String userId,
			final boolean isReceiveNewMsgClosed, final Handler closedhandler) {

		ReceiveNewMsgClosedContract newMsgClosedContract = new ReceiveNewMsgClosedContract();
		newMsgClosedContract.UserId = userId;
		// The contract carries the opposite of the argument, so passing true sends false.
		newMsgClosedContract.BReceiveNewMsgClosed = !isReceiveNewMsgClosed;
		UTUAppBase.getUTUAppBase()
				.getClient()
				.asyncQuery(UserManagerMessageType.UserReceiveNewMsgClosed,
						newMsgClosedContract, new UTUCallback() {
							@Override
							public void onComplete(byte[] result) {
								UTUTuple1<Boolean> isRemoveUser = UTUTuple1
										.getInstance(result, Boolean.class);

								// A true reply sends what=5, arg1=1 and the original flag in obj;
								// a false or unreadable reply, an error or a timeout all send
								// arg1=0 with no obj.
								if (isRemoveUser != null && isRemoveUser.Item1) {
									Message msg = Message.obtain(closedhandler,
											5, 1, 0);
									msg.obj = isReceiveNewMsgClosed;
									closedhandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain(closedhandler,
											5, 0, 0);
									closedhandler.sendMessage(msg);
								}
							};

							@Override
							public void onError(CallbackErrorTypeEnum errType,
									String msg) {
								super.onError(errType, msg);
								Message msgs = Message.obtain(closedhandler, 5,
										0, 0);
								closedhandler.sendMessage(msgs);
							}

							@Override
							public void onTimeout() {
								super.onTimeout();
								Message msgs = Message.obtain(closedhandler, 5,
										0, 0);
								closedhandler.sendMessage(msgs);
							}
						});
	}

	/**
	 * 
	 * @return 用户配置中的新消息关闭设置
	 */
	public boolean IsReceiveNewMsgClosed() {

		UserConfig userConfig = utuAppBase.getUserConfig();
		return userConfig.bReceiveNewMsgClosed;
	}

	public static void setAllFileDirectory(HashMap<String, String[]> map) {
		// Keys already present are overwritten; keys not in the map are kept.
		allFileDirectory.putAll(map);
	}
}
