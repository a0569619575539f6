/*
 * A process-wide singleton that starts the local uuservices service, binds to it, and routes most
 * app state through that service once connected. getInstance builds the single instance. Its
 * constructor starts the service when no running service carries that class name, then binds. The
 * connection callback stores the service, clears isDisconnected and sends a local broadcast.
 * Forwarding getters and setters fall back to fixed defaults while no service is held. The class
 * also caches version data and a database adapter, and keeps the online-state and mobile-user
 * maps, which are replaced together under one lock.
 */
package com.galnovex.u8.ece.utu.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.base.db.DBAdapter;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.base.services.uuservices;
import com.galnovex.u8.ece.utu.base.utlis.UUNetworkManager;
import com.galnovex.u8.ece.utu.common.Contracts.DeviceManager.DeviceInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.MobileLogContract;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Level;

public class UTUAppBase {
	private static final String TAG = "UTUApplication";
	private static UTUAppBase utuAppBase;
	/**
	 * Written only by the connection callbacks; volatile so the polling in getClient on a worker
	 * thread sees the main-thread write.
	 */
	private volatile uuservices localUTUService;
	private String macAddress;
	private boolean isStartBySelf;
	private boolean isUserconfiNew = false;
	private HashMap<String, ChatInfoContract> chatInfomMap;
	private Context context;
	/**
	 * Becomes true once bindService has been called and nothing here resets it. startBindService
	 * uses it to bind at most once, and close uses it to decide whether to unbind.
	 */
	private boolean hasBeenBinded;
	private String versionName;
	private int versionCode;
	/**
	 * Device time in ms of the last accepted location request; 0 means none, and closeClient
	 * resets it to that.
	 */
	private long lastLocationTime = 0;
	private DBAdapter dbAdapter;
	/**
	 * Guards onlineStates and mobileUser, so setOnlineStatesAndMobileUsers refills both as one
	 * step.
	 */
	private final Object onlineLockObject = new Object();
	private HashMap<String, String> mobileUser = new HashMap<String, String>();
	private HashMap<String, OnlineStateEnum> onlineStates = new HashMap<String, OnlineStateEnum>();
	private String currentCulture;
	/**
	 * Starts true so getClient waits for the first connection; only the two connection callbacks
	 * flip it.
	 */
	private volatile boolean isDisconnected = true;
	/**
	 * 定义本地服务绑定
	 */
	private ServiceConnection utuConn = new ServiceConnection() {

		/**
		 * 服务绑定
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// getting Server instance
			localUTUService = ((uuservices.UTUServiceBinder) service).getUTUService();
			// Cleared before the broadcast, so a receiver that calls getClient does not wait.
			isDisconnected = false;
			LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(
					new Intent("com.galnovex.u8.ece.utu.base.CoreService_Connected"));
			Log.d(TAG, "onServiceConnected...");
		}

		/**
		 * 服务解绑
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isDisconnected = true;
			localUTUService = null;
			Log.d(TAG, "onServiceDisconnected...");
		}
	};

	/**
	 * Leaves context null and starts no service; getInstance uses the private constructor instead.
	 */
	public UTUAppBase() {
	}

	private UTUAppBase(Context context) {
		this.context = context;
		this.hasBeenBinded = false;
		// Running services are matched by class name, so the service is started only when none
		// matches; binding follows either way.
		if (!isServiceStarted("com.galnovex.u8.ece.utu.base.services.uuservices")) {
			context.startService(new Intent(context, uuservices.class));
		}
		startBindService();
		setChatInfomMap(new HashMap<String, ChatInfoContract>());
		isStartBySelf = true;
		Log.d(TAG, "onCreate...");
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 获取状态图片Id
	 * 
	 * @param userId
	 * @param states
	 * @param mobileUsers
	 * @return
	 */
	public int getUserStateImgId(String userId, HashMap<String, OnlineStateEnum> states,
			HashMap<String, String> mobileUsers) {
		// The offline icon stays when the states map is null or empty, when the user has no entry,
		// or when the state matches no case.
		int imgId = R.drawable.contact_sign_disonline;
		if (states != null && states.size() > 0) {
			// With a non-empty states map, any user in mobileUsers gets the phone icon whatever
			// their state; a user marked busy who is also in mobileUsers still shows the phone
			// icon.
			if (mobileUsers != null && mobileUsers.containsKey(userId)) {
				imgId = R.drawable.contact_sign_phone;
			} else {
				OnlineStateEnum state = states.get(userId);
				if (state != null) {
					switch (state) {
					case online:
						imgId = R.drawable.contact_sign_online;// 在线
						break;
					case busy:
						imgId = R.drawable.contact_sign_busy;// 忙碌
						break;
					case leave:
						imgId = R.drawable.contact_sign_afk;// 离开
						break;
					}
				}
			}
		}
		return imgId;
	}

	/**
	 * 获取UTUAppBase
	 * 
	 * @return
	 */
	public static UTUAppBase getUTUAppBase() {
		return utuAppBase;
	}

	/**
	 * 获取UTUAppBase
	 * 
	 * @return
	 */
	public static UTUAppBase getInstance(Context context) {
		// The first call creates the instance with its context; later calls ignore the context
		// passed.
		if (utuAppBase == null) {
			utuAppBase = new UTUAppBase(context);
		}
		return utuAppBase;
	}

	/**
	 * 关闭UTUService服务
	 */
	public void close() {
		Log.d(TAG, "onTerminate...");
		Intent uutserviceintent = new Intent(context, uuservices.class);
		// Only unbinds once bindService has been called. The catch absorbs a failure from unbinding
		// a service that is not bound.
		if (hasBeenBinded) {
			try {
				// Unbinding comes before stopService so that the bound connection does not keep
				// the service alive.
				context.unbindService(utuConn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		context.stopService(uutserviceintent);
	}

	public boolean isServiceStarted(String className) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 100 running services, comparing names without regard to case.
		for (ActivityManager.RunningServiceInfo runningService : myManager.getRunningServices(100)) {
			if (runningService.service.getClassName().equalsIgnoreCase(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动绑定本地服务
	 */
	public void startBindService() {
		// The flag is set before bindService, so a second call does nothing even while the
		// connection is still pending.
		if (!hasBeenBinded) {
			hasBeenBinded = true;
			context.bindService(new Intent(context.getApplicationContext(), uuservices.class), utuConn,
					Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND | Context.BIND_WAIVE_PRIORITY);
		}
	}

	public void getLocation(boolean alwaysOnTime) {
		// lastLocationTime is refreshed when forced or when more than 86400000 ms, one day, has
		// passed; with lastLocationTime at 0 the first call always refreshes. Binding is requested
		// on every call.
		if (alwaysOnTime || new Date().getTime() - lastLocationTime > 86400000L) {
			lastLocationTime = new Date().getTime();
		}
		startBindService();
	}

	public UTUClient getClient() {
		startBindService();
		// wait up to 5 seconds for the service to connect, except on the main thread, which
		// delivers the connection callback
		for (int i = 0; isDisconnected && Looper.myLooper() != Looper.getMainLooper() && i < 10; i++) {
			try {
				Thread.currentThread().sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// After up to ten 500 ms sleeps, this still gives null if no service is held. On the main
		// thread nothing is waited for, so an unconnected service gives null at once.
		if (localUTUService != null) {
			return localUTUService.getClient();
		}
		return null;
	}

	/**
	 * 关闭客户端
	 */
	public void closeClient() {
		Log.d(TAG, "closeClient...");
		try {
			// All steps share one try, so an exception stops the later ones and is only printed; a
			// failure in clearRequestList skips closing the database and the client.
			lastLocationTime = 0;
			setChatInfomMap(new HashMap<String, ChatInfoContract>());
			new MessageProcessHelper().clearRequestList();
			closeDatabase();
			if (localUTUService != null) {
				if (localUTUService.getClient() != null) {
					// The logout log goes only over a live connection, and before LoginOffline and
					// close end it.
					if (localUTUService.getClient().getConnected()) {
						sendMoblieLog("logout");
					}
					localUTUService.getClient().LoginOffline(new UserConfig());
					localUTUService.getClient().close();
				}
			}
			// The client is reset whenever a service is held, even when it had no client.
			if (localUTUService != null) {
				localUTUService.resetClient();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendMoblieLog(String logType) {
		MobileLogContract mobileLog = new MobileLogContract();
		// Needs a held service with a client; closeClient checks both before calling.
		mobileLog.UserId = localUTUService.getClient().getCurrentUserID();
		// Stays null until getDeviceInfo has stored an address.
		mobileLog.MacAddress = macAddress;
		mobileLog.ActionType = logType;
		localUTUService.getClient().getUserManager().sendLogInfo(mobileLog);
	}

	/**
	 * 获取是否是自己启动的应用
	 * 
	 * @return
	 */
	public boolean getIsStartedBySelf() {
		return isStartBySelf;
	}

	/**
	 * 设置是否是主动启动的应用
	 * 
	 * @param isStartedBySelf
	 */
	public void setIsStartedBySelf(boolean isStartedBySelf) {
		this.isStartBySelf = isStartedBySelf;
	}

	/**
	 * 内存紧张，系统会自动销毁MainActivity
	 * 
	 * @return
	 */
	public boolean getIsMainActivityDestroyed() {
		// Without a bound service, the activity is reported as destroyed.
		if (localUTUService != null) {
			return localUTUService.getIsMainActivityDestroyed();
		}
		return true;
	}

	/**
	 * 内存紧张，系统会自动销毁MainActivity
	 * 
	 * @param isMainActivityDestroyed
	 */
	public void setIsMainActivityDestroyed(boolean isMainActivityDestroyed) {
		if (localUTUService != null) {
			localUTUService.setIsMainActivityDestroyed(isMainActivityDestroyed);
		}
	}

	/**
	 * 设置是否是主动退出
	 * 
	 * @param value
	 */
	public void setIsOut(boolean value) {
		// Like the other forwarding setters, this drops the value while no service is bound, so a
		// later getIsOut reads false.
		if (localUTUService != null) {
			localUTUService.setIsOut(value);
		}
	}

	/**
	 * 获取是否是主动退出
	 * 
	 * @return
	 */
	public boolean getIsOut() {
		if (localUTUService != null) {
			return localUTUService.getIsOut();
		}
		return false;
	}

	/**
	 * 获取UserConfig是否已经更新
	 * 
	 * @return
	 */
	public boolean isUserConfigNew() {
		return isUserconfiNew;
	}

	/**
	 * 设置isUserConfigNew的值
	 * 
	 * @param value
	 */
	public void setIsUserConfigNew(boolean value) {
		isUserconfiNew = value;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public UserConfig getUserConfig() {
		// The service's copy is preferred. Otherwise the stored config is read only when
		// getIsRunning is true, which needs a bound service, so with no service the result is
		// always a new UserConfig.
		UserConfig userConfig = null;
		if (localUTUService != null) {
			userConfig = localUTUService.getUserConfig();
		}
		if (userConfig == null) {
			if (getIsRunning()) {
				userConfig = new UserConfigData(context.getApplicationContext()).getUserConfig();
			} else {
				userConfig = new UserConfig();
			}
		}
		return userConfig;
	}

	/**
	 * 设置用户个人信息
	 * 
	 * @param config
	 */
	public void setUserConfig(UserConfig config) {
		if (localUTUService != null) {
			localUTUService.setUserConfig(config);
		}
	}

	/**
	 * 用户是否登录
	 * 
	 * @return
	 */
	public boolean getIsLogining() {
		if (localUTUService != null) {
			return localUTUService.getIsLogining();
		}
		return false;
	}

	/**
	 * 是否已经初始化登录
	 * 
	 * @param value
	 */
	public void setIsInited(boolean value) {
		if (localUTUService != null) {
			localUTUService.setIsInited(value);
		}
	}

	public boolean getIsInited() {
		if (localUTUService != null) {
			return localUTUService.getIsInited();
		}
		return false;
	}

	/**
	 * 设置是否正在登录中
	 * 
	 * @param value
	 */
	public void setIsLogining(boolean value) {
		if (localUTUService != null) {
			localUTUService.setIsLogining(value);
		}
	}

	/**
	 * 获取当前的文化
	 * 
	 * @return
	 */
	public String getCurrentCulture() {
		// A null or empty culture becomes zh-cn and is kept for later calls.
		if (currentCulture == null || currentCulture.length() <= 0) {
			currentCulture = "zh-cn";
		}
		return currentCulture;
	}

	public void setCurrentCulture(String currentCulture) {
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public String getAppVersion() {
		// Once a name is stored it is returned without asking the PackageManager again; a missing
		// package caches "1.0".
		if (!Utils.isNullOrEmpty(versionName)) {
			return versionName;
		}
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo("com.brinemex.u8ma", 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "1.0";
		}
		return versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public int getAppVersionCode() {
		// 0 means not yet looked up; a missing package caches 1.
		if (versionCode > 0) {
			return versionCode;
		}
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo("com.galnovex.u8.ece.utu", 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = 1;
		}
		return versionCode;
	}

	/**
	 * 检测网路状态
	 * 
	 * @return
	 */
	public boolean checkNetWork() {
		return UUNetworkManager.checkNetWork(context.getApplicationContext());
	}

	/**
	 * 当前网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		return UUNetworkManager.isNetworkAvailable(context.getApplicationContext());
	}

	public DeviceInfoContract getDeviceInfo() {
		DeviceInfoContract deviceInfo = UUNetworkManager.getDeviceInfo(context.getApplicationContext());
		if (deviceInfo != null) {
			// Records the address that sendMoblieLog later puts in the logout log.
			macAddress = deviceInfo.MacAddress;
		}
		return deviceInfo;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getNetworType() {
		return UUNetworkManager.getNetWorkType(context.getApplicationContext());
	}

	public void exit() {
		// closeClient needs the held service, so it runs before close unbinds and stops it.
		closeClient();
		close();
	}

	public void setIsRunning(boolean value) {
		if (localUTUService != null) {
			localUTUService.setIsRunning(value);
		}
	}

	public boolean getIsRunning() {
		if (localUTUService != null) {
			return localUTUService.getIsRunning();
		}
		return false;
	}

	/**
	 * 设置用户头像
	 * 
	 * @param photoType
	 * @param serializedInfo
	 */
	public void setUserPhoto(int photoType, String serializedInfo) {
		if (localUTUService != null) {
			localUTUService.setPhoto(photoType, serializedInfo);
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 */
	public void getUserInfo(String userId) {
		// Asks nothing when getClient returns null: the service has not connected within its wait.
		UTUClient client = getClient();
		if (client != null) {
			client.getUserManager().updateUserInfo(userId);
		}
	}

	/**
	 * 对比私聊群组版本号
	 */
	public void comparePrivateGroupVersion() {
		ContactsData contactsData = new ContactsData(context);
		// The stored version is read and the ContactsData closed before getClient, which may sleep
		// for up to 5 seconds.
		int privateGroupVersion = contactsData.getPrivateGroupVersion();
		contactsData.close();
		// As in getUserInfo, nothing is asked when the service has not connected within getClient's wait.
		UTUClient client = getClient();
		if (client != null) {
			client.getUserManager().comparePriavteGroupVersion(privateGroupVersion);
		}
	}

	/**
	 * 获取是否有新版本
	 * 
	 * @return
	 */
	public boolean getHasNewVersion() {
		if (this.localUTUService != null) {
			return this.localUTUService.getHasNewVersion();
		}
		return false;
	}

	/**
	 * 设置是否有新版本
	 * 
	 * @param hasNewVersion
	 */
	public void setHasNewVersion(boolean hasNewVersion) {
		if (this.localUTUService != null) {
			this.localUTUService.setHasNewVersion(hasNewVersion);
		}
	}

	/**
	 * 保存聊天窗口对象
	 * 
	 * @return
	 */
	public HashMap<String, ChatInfoContract> getChatInfomMap() {
		return chatInfomMap;
	}

	/**
	 * 获取数据库
	 * 
	 * @return
	 */
	public DBAdapter getAdapter() {
		// The adapter is created on first use and reopened when closed; after closeDatabase sets
		// it to null, the next call builds a new one.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(context.getApplicationContext());
		} else if (!dbAdapter.isOpen()) {
			dbAdapter.open();
		}
		return dbAdapter;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		if (dbAdapter == null) {
			return;
		}
		dbAdapter.closeDataBase();
		dbAdapter = null;
	}

	/**
	 * 保存聊天窗口信息
	 * 
	 * @param chatInfomMap
	 */
	public void setChatInfomMap(HashMap<String, ChatInfoContract> chatInfomMap) {
		this.chatInfomMap = chatInfomMap;
	}

	/**
	 * 配置log4j日志
	 */
	private void configLog() {
		// init log file location
		final LogConfigurator logConfigurator = new LogConfigurator();
		// The log file sits at the external storage root, with the root level at DEBUG and
		// org.apache loggers limited to ERROR.
		logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator
				+ "EsPlus.log");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator.configure();
	}

	/**
	 * 获取所有使用移动端登录的用户信息
	 * 
	 * @return
	 */
	public HashMap<String, String> getMobileUsers() {
		// Returns the held map itself, so its contents change whenever
		// setOnlineStatesAndMobileUsers runs.
		synchronized (onlineLockObject) {
			return mobileUser;
		}
	}

	public HashMap<String, OnlineStateEnum> getOnlineStates() {
		synchronized (onlineLockObject) {
			return onlineStates;
		}
	}

	/**
	 * 设置用户在线状态信息以及测是否使用过移动端登录
	 * 
	 * @param userOnlineStates
	 * @param mobileUsers
	 */
	public void setOnlineStatesAndMobileUsers(HashMap<String, OnlineStateEnum> userOnlineStates,
			HashMap<String, String> mobileUsers) {
		synchronized (onlineLockObject) {
			// The existing maps are cleared and refilled rather than replaced, so references from
			// the getters stay current; a null argument leaves that map empty.
			this.onlineStates.clear();
			if (userOnlineStates != null) {
				this.onlineStates.putAll(userOnlineStates);
			}
			this.mobileUser.clear();
			if (mobileUsers != null) {
				this.mobileUser.putAll(mobileUsers);
			}
		}
	}
}
