/*
 * Acts as the client engine and as the callback target the connection reports to. `initialize`
 * stores the credentials, builds the connection and the feature objects, logs on, then registers
 * three broadcast receivers and schedules repeating heartbeat and reconnection alarms. It sets the
 * shared login flag only after all of that succeeds. Connection-state and relogon callbacks update
 * that static flag and fan out to listeners kept per event code. Static atomic counters hand out
 * message and blob IDs shared across all instances. `Close` unregisters whatever receivers exist,
 * cancels the alarms and closes the connection.
 */
package com.mivetec.es.communicate.framework.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivetec.es.android.receive.HeartBeatReceive;
import com.mivetec.es.android.receive.NetworkReceive;
import com.mivetec.es.android.receive.ReconnectionReceiver;
import com.mivetec.es.communicate.core.ClientCnxn;
import com.mivetec.es.communicate.framework.ClientEventHandler;
import com.mivetec.es.communicate.framework.EventListener;
import com.mivetec.es.communicate.framework.IBasicOutter;
import com.mivetec.es.communicate.framework.ICustomizeHandler;
import com.mivetec.es.communicate.framework.ICustomizeOutter;
import com.mivetec.es.communicate.framework.IFileHandler;
import com.mivetec.es.communicate.framework.IFileTransferingListener;
import com.mivetec.es.communicate.framework.IFriendsOutter;
import com.mivetec.es.communicate.framework.IGroupOutter;
import com.mivetec.es.communicate.framework.IRapidPassiveEngine;
import com.mivetec.es.communicate.framework.model.AgileIPE;
import com.mivetec.es.communicate.proto.RespLogon;
import com.mivetec.es.communicate.proto.ResponseTimeoutException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * 实现标准的客户端导出接口
 */
public class RapidPassiveEngine implements IRapidPassiveEngine,
		ClientEventHandler {

	/**
	 * The heartbeat period in seconds, read only when `initialize` schedules the alarm.
	 */
	private volatile int heartBeatSpanInSecs = 5;

	/**
	 * Static and shared by all instances; `getAndAdd` returns the previous value, so the IDs
	 * handed out are 1, 2, 3 and so on.
	 */
	private static AtomicInteger blobID = new AtomicInteger(1);
	/**
	 * Built during field initialization, before any user ID exists; `initialize` calls its `init`
	 * after logon.
	 */
	private FileOutter fileOutter = new FileOutter(this);
	private IFileHandler fileHandler;
	private ClientCnxn cnxn;
	private IBasicOutter basicOutter;
	private ICustomizeOutter customizeOutter;
	private ICustomizeHandler customizeHandler;
	private IGroupOutter groupOutter;
	private IFriendsOutter friendsOutter;	
	private String userID;
	private String serverIP;
	private int serverPort;

	private String systemToken;
	private String password;
	/**
	 * Event codes 1 to 4 are the keys into `listenerMap`.
	 */
	private static int CONNECTION_INTERRUPTED = 1;
	private static int CONNECTION_REBUILD_START = 2;
	/**
	 * A static flag, so it reflects the last state set by any instance.
	 */
	private static boolean login = false;
	private static AtomicInteger messgeID = new AtomicInteger(1);
	private static int RELOGON_COMPLETE = 3;
	private static int RELOGON_BEGIN = 4;
	private NetworkReceive networkReceive;
	private HeartBeatReceive heartBeatReceive;
	private ReconnectionReceiver reconnectionReceiver;
	private AlarmManager alarmManage;
	private PendingIntent reconnectionIntenrt;
	private PendingIntent heartBeatIntenrt;
	/**
	 * Reconnection alarm period in milliseconds, read only in `initialize`.
	 */
	private volatile int interval = 5000;

	private volatile int waitResponseTimeoutInSecs = 5;
	private Context context;

	public static int getBlobID() {
		return blobID.getAndAdd(1);
	}

	/**
	 * Atomic, so concurrent callers each get a distinct value; after `Integer.MAX_VALUE` the
	 * counter wraps to negative numbers.
	 */
	public static int getMessageID() {
		return messgeID.getAndAdd(1);
	}

	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean login) {
		RapidPassiveEngine.login = login;
	}

	Logger log = Logger.getLogger(RapidPassiveEngine.class);

	public IFileHandler getFileHandler() {
		return fileHandler;
	}

	public FileOutter getFileOutter() {
		return fileOutter;
	}

	public void setFileHandler(IFileHandler h) {
		this.fileHandler = h;
	}

	public void setFileTransferingEvents(IFileTransferingListener listener) {
		this.fileOutter.setOnFileTransferingListener(listener);
	}

	/**
	 * Maps event code to listener set, sized for the four codes used.
	 */
	private Map<Integer, Set<EventListener>> listenerMap = new HashMap<Integer, Set<EventListener>>(
			5);

	/**
	 * 连接中断监听器
	 * 
	 * @param listener
	 *            监听者
	 */
	public void addConnectionInterruptedListener(EventListener listener) {
		this.addListener(CONNECTION_INTERRUPTED, listener);
	}

	public void addConnectionRebuildStartListener(EventListener listener) {
		this.addListener(CONNECTION_REBUILD_START, listener);
	}

	/**
	 * Creates a `LinkedHashSet` per code on first use, so listeners run once each and in the order
	 * added.
	 */
	private void addListener(int eventType, EventListener listener) {
		Set<EventListener> set = this.listenerMap.get(eventType);
		if (set == null) {
			set = new LinkedHashSet<EventListener>();
			this.listenerMap.put(eventType, set);
		}
		set.add(listener);
	}

	public void addRelogonBeginListener(EventListener listener) {
		this.addListener(RELOGON_BEGIN, listener);
	}

	public void addRelogonCompletedListener(EventListener listener) {
		this.addListener(RELOGON_COMPLETE, listener);
	}

	/**
	 * 通道是否忙碌 检测客户端通道
	 */
	@Override
	public boolean channelIsBusy() {
		// Needs `initialize` to have created the connection.
		return this.cnxn.channelIsBusy();
	}

	/**
	 * 关闭连接，注销广播接收器并取消定时任务
	 */
	@Override
	public void Close() {
		// Each receiver is unregistered only if `initialize` got far enough to create it. After a
		// logon timeout none exist, so only the connection is closed.
		if (this.heartBeatReceive != null) {
			this.context.unregisterReceiver(heartBeatReceive);
		}
		if (networkReceive != null) {
			context.unregisterReceiver(networkReceive);
		}
		if (reconnectionReceiver != null) {
			context.unregisterReceiver(reconnectionReceiver);
		}
		// Both pending intents are cancelled together, since `alarmManage` is set only after both
		// have been created.
		if (alarmManage != null) {
			alarmManage.cancel(heartBeatIntenrt);
			alarmManage.cancel(reconnectionIntenrt);
		}

		this.cnxn.close();
	}

	/**
	 * 客户端是否已连接服务器
	 */
	@Override
	public boolean connected() {
		// Reports the static login flag, not the socket state.
		return RapidPassiveEngine.login;
	}

	/**
	 * 连接中断完成后调用
	 */
	@Override
	public void connectionInterrupted() {
		// Listeners for this event receive null.
		RapidPassiveEngine.login = false;
		Set<EventListener> set = this.listenerMap.get(CONNECTION_INTERRUPTED);
		if (set == null) {
			return;
		}
		for (EventListener listener : set) {
			listener.onEvent(null);
		}
	}

	/**
	 * 重连接开始
	 */
	@Override
	public void connectionRebuildStart() {
		Set<EventListener> set = this.listenerMap.get(CONNECTION_REBUILD_START);
		if (set == null) {
			return;
		}
		for (EventListener listener : set) {
			listener.onEvent(null);
		}
	}

	/**
	 * 连接状态变化，当状态为false时调用connectionInterrupted，否则调用connectionRebuildStart
	 */
	@Override
	public void connectionStateChanges(boolean state) {
		// False clears the login flag and fires the interruption listeners. True fires the
		// rebuild-start listeners and leaves the flag unchanged.
		if (state == false) {
			RapidPassiveEngine.login = false;
			this.connectionInterrupted();
		} else {
			this.connectionRebuildStart();
		}
	}

	/**
	 * 捕获服务器异常
	 */
	@Override
	public void exceptionCaught(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * 返回基础功能接口
	 * 
	 * @return 接口
	 */
	@Override
	public IBasicOutter getBasicOutter() {
		return basicOutter;
	}

	/**
	 * 返回连接对象
	 * 
	 * @return 连接对象
	 */
	public ClientCnxn getCnxn() {
		return cnxn;
	}

	/**
	 * 返回当前客户端用户ID信息
	 * 
	 * @return 用户ID
	 */
	@Override
	public String getCurrentUserID() {
		return userID;
	}

	/**
	 * 返回扩展功能处理接口
	 * 
	 * @return 处理接口
	 */
	@Override
	public ICustomizeHandler getCustomizeHandler() {
		return customizeHandler;
	}

	/**
	 * 返回自定义扩展功能应用接口
	 * 
	 * @return 扩展功能接口
	 */
	@Override
	public ICustomizeOutter getCustomizeOutter() {
		return customizeOutter;
	}

	/**
	 * 返回好友功能接口
	 * 
	 * @return 好友功能接口
	 */
	@Override
	public IFriendsOutter getFriendsOutter() {
		return this.friendsOutter;
	}

	/**
	 * 返回群组相关接口
	 * 
	 * @return 群组相关接口
	 */
	@Override
	public IGroupOutter getGroupOutter() {
		return groupOutter;
	}

	@Override
	public int getHeartBeatSpanInSecs() {
		return heartBeatSpanInSecs;
	}

	/**
	 * 时间间隔标尺
	 */
	public int getInterval() {
		return this.interval;
	}

	/**
	 * 返回密码信息
	 * 
	 * @return 密码信息
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 获取服务器地址
	 * 
	 * @return 服务器地址
	 */
	@Override
	public AgileIPE getServerAddress() {
		// Returns a new object on each call, built from the stored IP and port.
		AgileIPE serverAddress = new AgileIPE();
		serverAddress.setIp(this.serverIP);
		serverAddress.setPort(this.serverPort);
		return serverAddress;
	}

	/**
	 * 获取系统通信内置码，此值可设置可不设置
	 * 
	 * @return 系统通信内置码
	 */
	@Override
	public String getSystemToken() {
		return systemToken;
	}

	@Override
	public int getWaitResponseTimeoutInSecs() {
		return waitResponseTimeoutInSecs;
	}

	@Override
	public void dispatcherMessage() {
	}

	@Override
	public RespLogon initialize(String userID, String password,
			String serverIP, int serverPort,
			ICustomizeHandler customizeHandler, Context context) {
		// The fields must be set before the feature objects are built, because the group and
		// friend constructors read the user ID from this engine.
		this.context = context;
		this.userID = userID;
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		this.password = password;
		this.customizeHandler = customizeHandler;
		this.cnxn = new ClientCnxn(this);
		this.basicOutter = new BasicOutter(this);
		this.customizeOutter = new CustomizeOutter(this);
		this.groupOutter = new GroupOutter(this);
		this.friendsOutter = new FriendsOutter(this);

		RespLogon response = null;
		// On a logon timeout, `Close` releases the connection and the exception goes on to the
		// caller.
		try {
			response = this.basicOutter
					.logon(this.systemToken, this.password);
		} catch (ResponseTimeoutException fe) {
			this.Close();
			throw fe;
		}

		// 登录完成后当前用户ID才可用
		this.fileOutter.init();

		// All three receivers hold this engine so they can act on it when their broadcasts arrive.
		reconnectionReceiver = new ReconnectionReceiver(this);
		networkReceive = new NetworkReceive(this);
		heartBeatReceive = new HeartBeatReceive(this);

		// These action strings must match the ones in the `Intent`s wrapped below, or the alarms
		// would not reach the receivers.
		IntentFilter reconnectionFilter = new IntentFilter(
				"reconnectionIntent");
		IntentFilter heartBeatFilter = new IntentFilter(
				"heartBeatIntent");
		IntentFilter networkFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		this.context.registerReceiver(reconnectionReceiver,
				reconnectionFilter);
		this.context
				.registerReceiver(heartBeatReceive, heartBeatFilter);
		this.context.registerReceiver(networkReceive, networkFilter);
		alarmManage = (AlarmManager) this.context
				.getSystemService(Context.ALARM_SERVICE);
		// Both pending intents use request code 0 but different actions, so they stay distinct;
		// `FLAG_CANCEL_CURRENT` replaces any earlier one with the same action.
		reconnectionIntenrt = PendingIntent.getBroadcast(this.context, 0,
				new Intent("reconnectionIntent"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		heartBeatIntenrt = PendingIntent.getBroadcast(this.context, 0,
				new Intent("heartBeatIntent"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		// With the default 5 seconds, the first heartbeat fires 5000 ms from now and then every
		// 5000 ms; `RTC_WAKEUP` uses wall-clock time and wakes the device.
		alarmManage.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + this.heartBeatSpanInSecs * 1000,
				this.heartBeatSpanInSecs * 1000, heartBeatIntenrt);
		// Fires first after `interval` ms, 5000 by default, and then repeats at that same period.
		alarmManage.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + this.interval, this.interval,
				reconnectionIntenrt);

		// Reached only after logon and all alarm setup; an exception thrown earlier leaves the
		// flag as it was.
		RapidPassiveEngine.setLogin(true);
		return response;
	}

	/**
	 * 再次登陆
	 * 
	 * @return 登陆结果对象
	 */
	public RespLogon reInitialize() {
		// Logs on again with the stored token and password, without touching receivers, alarms or
		// the login flag.
		RespLogon response = this.basicOutter
				.logon(this.systemToken, this.password);
		return response;
	}

	@Override
	public void reloginBegin() {
		// Listeners for this event receive null.
		Set<EventListener> set = this.listenerMap.get(RELOGON_BEGIN);
		if (set == null) {
			return;
		}
		for (EventListener listener : set) {
			listener.onEvent(null);
		}
	}

	/**
	 * 重登陆完成后的处理，登录结果为0时视为已登录
	 * 
	 * @param response
	 *            重登录响应
	 */
	@Override
	public void relogonCompleted(RespLogon response) {
		// A logon result of 0 sets the flag true and any other value sets it false; listeners get
		// the response in both cases.
		setLogin(response.getLogonResult() == 0);

		Set<EventListener> set = this.listenerMap.get(RELOGON_COMPLETE);
		if (set == null) {
			return;
		}
		for (EventListener listener : set) {
			listener.onEvent(response);
		}
	}

	/**
	 * 设置连接信息
	 */
	public void setCnxn(ClientCnxn cnxn) {
		this.cnxn = cnxn;
	}

	/**
	 * 设置服务器心跳的时间间隔
	 * 
	 * @param intervalInSecs
	 *            时间间隔(秒)
	 */
	@Override
	public void setHeartBeatSpanInSecs(int intervalInSecs) {
		// Does not reschedule an alarm that already exists; the new value takes effect only in a
		// later `initialize`.
		this.heartBeatSpanInSecs = intervalInSecs;
	}

	/**
	 * 时间间隔标尺
	 */
	public void setInterval(int interval) {
		// Like the heartbeat span, it is read only when `initialize` schedules the reconnection
		// alarm.
		this.interval = interval;
	}

	/**
	 * 密码信息
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 设置系统通信内置码，此值可设置可不设置
	 * 
	 * @param token
	 *            系统通信内置码
	 */
	@Override
	public void setSystemToken(String token) {
		this.systemToken = token;
	}

	/**
	 * 设置等待响应的超时时间。单位为秒，默认为5秒。
	 * 
	 * @param waitResponseTimeoutInSecs
	 *            超时时间(秒)
	 */
	@Override
	public void setWaitResponseTimeoutInSecs(int waitResponseTimeoutInSecs) {
		// Only stored here and returned by the getter.
		this.waitResponseTimeoutInSecs = waitResponseTimeoutInSecs;
	}
}
