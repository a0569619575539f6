/*
 * Keeps one long-lived client connection to a messaging server and routes every login, message,
 * query and file transfer through it. A RapidPassiveEngine is built lazily by getEngine and
 * rebuilt by resetEngine before each login. UTUInitialize first probes server info with a separate
 * static engine, then logs in, retrying while the server asks for a relogin. Engine events become
 * local broadcasts, and each successful reconnect pulls offline data. Outgoing data goes through
 * send or the query methods, and asyncQuery parks callbacks in asyncCache under a random id until
 * CompleteAsyncMessage, cancelAsyncCache or clearAsyncCache removes them.
 */
package com.galnovex.u8.ece.utu.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.mivetec.es.communicate.framework.EventListener;
import com.mivetec.es.communicate.framework.IBasicOutter;
import com.mivetec.es.communicate.framework.ICustomizeHandler;
import com.mivetec.es.communicate.framework.ICustomizeOutter;
import com.mivetec.es.communicate.framework.IFriendsOutter;
import com.mivetec.es.communicate.framework.IGroupOutter;
import com.mivetec.es.communicate.framework.impl.BasicOutter;
import com.mivetec.es.communicate.framework.impl.FileOutter;
import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;
import com.mivetec.es.communicate.framework.model.SendingFileParas;
import com.mivetec.es.communicate.proto.RespLogon;
import com.mivetec.es.communicate.utils.GlobalUtil;
import com.galnovex.u8.ece.utu.base.FileManager.UTUFileHandler;
import com.galnovex.u8.ece.utu.base.FileManager.UTUFileTransferingListener;
import com.galnovex.u8.ece.utu.base.db.BroadcastData;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.SharedPreferencesLogin;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMsgReadStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileCommentContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileHeadInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.UploadFileHeaderReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.IPAddressInfo;
import com.galnovex.u8.ece.utu.common.Contracts.LoginActinTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.LoginToken;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.AsyncQueryMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectedBroadcastParam;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.TransferByServerMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUServerInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginResultEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UTUClientLoginActionEnum;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.UTUCommonConfig;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Client的抽象基类
 * 
 */
public abstract class ClientEngineBase {
	static {
		// Set once when the class loads, before any engine opens a socket, so name lookups made by
		// the engines prefer IPv4 addresses.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	/**
	 * Context used for string resources, the connectivity service, preferences and the local
	 * database helpers. getEngine reads preferences through it, so it must be set before the first
	 * engine is built.
	 */
	Context app;

	/**
	 * 当前连接到服务器上的用户
	 */
	String currentUserID;

	/**
	 * Timestamp of the last disconnect broadcast, with millisecond precision. It stays null until
	 * the first one and is read through getOfflineTime.
	 */
	private String offlineTime;

	/**
	 * 设置查询消息的存储和响应等信息
	 */
	private HashMap<String, IUTUCallback> asyncCache = new HashMap<String, IUTUCallback>();

	/**
	 * 远航服务器默认端口号
	 */
	private static int _utuDafaultPort = 11521;
	/**
	 * 远航服务器当前端口号
	 */
	private static int _defaultPort = _utuDafaultPort;

	/**
	 * Returns the current moment of the device clock.
	 */
	public Date getServerTime() {
		return new Date();
	}

	/**
	 * Both fields are set here, before any engine exists.
	 */
	public ClientEngineBase(Context app) {
		this.localBroad = LocalBroadcastManager.getInstance(app);
		this.app = app;
	}

	LocalBroadcastManager localBroad;

	/**
	 * Records the offline time through TimeHelper, then posts the parameter under a fixed action
	 * on the local broadcast manager. close and the interrupted, kicked-out and pushed-out
	 * listeners all report through here.
	 */
	public void sendEngineDisconnectedBroadcast(DisconnectedBroadcastParam disconnectedBroadcast) {
		offlineTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(TimeHelper.getServerTime());
		Log.d("UUClientEngine", disconnectedBroadcast.DisconnectType.name() + offlineTime);
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener");
		intent.putExtra("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener.Key",
				disconnectedBroadcast);
		if (localBroad != null)
			localBroad.sendBroadcast(intent);
	}

	/**
	 * 连接接通的广播
	 * 
	 */
	public void sendEngineConnectedBroadcast(boolean isManual) {
		// The connected broadcast goes out first. The server requests that follow each sit in
		// their own try, so a failure in one step is only logged and the later steps still run.
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected");
		intent.putExtra("isManual", isManual);
		if (localBroad != null)
			localBroad.sendBroadcast(intent);

		UTUAppBase appBase = UTUAppBase.getUTUAppBase();
		try {
			this.getOfflineMessageForMobile();

			// The version check thread receives the negation of the app's inited flag, which close
			// sets back to false.
			Utils.getTherad(new CompareVersionThread(app, !appBase.getIsInited()));
		} catch (Exception e) {
			Log.e("GetOfflineMessage", e.getMessage());
		}

		try {
			BroadcastData broadcastData = new BroadcastData(app);
			BroadcastContract broadcastContract = broadcastData.getLatestBroadcast();
			// Stays null when no broadcast is stored locally, and the server request is then made
			// with null.
			String lastBroadcastMessageID = null;
			if (broadcastContract != null) {
				lastBroadcastMessageID = broadcastContract.MessageID;
			}
			appBase.getClient().getUserManager().getBroadcastFromServer(lastBroadcastMessageID);
		} catch (Exception e) {
			Log.e("GetBroadcast", e.getMessage());
		}

		try {
			appBase.getClient().getUserManager().getOfflineSysMsg();
		} catch (Exception e) {
			Log.e("getOfflineSysMsg", e.getMessage());
		}
		try {
			appBase.getClient().getUserManager().getMaMessageSumInfo();
		} catch (Exception e) {
			Log.e("getMaMessageSumInfo", e.getMessage());
		}
		// Exceptions from this last step are dropped without logging.
		try {
			appBase.getClient().setUserChatPermissionContract();
		} catch (Exception e) {
		}
	}

	/**
	 * Resends each read-state change recorded while offline as a direct server message, then asks
	 * for synchronisation. Every send here is dropped without notice when getConnected is false.
	 */
	public void getOfflineMessageForMobile() {
		// 获取离线已读消息
		ChatData chatData = new ChatData(app);
		List<ChatMsgReadStateContract> readForOfflineList = chatData.getOfflineReadStates();
		if (readForOfflineList != null && readForOfflineList.size() > 0) {
			for (ChatMsgReadStateContract readForOffline : readForOfflineList) {
				this.send(ChatMessageType.ChatMsgReadStateChanged, readForOffline, null);
			}
		}
		// 同步消息
		this.querySynchroMessages(chatData);
	}

	private void querySynchroMessages(ChatData chatData) {
		// The start date comes first from the newest contract date in the local chat store, then
		// from the user config's lastUpdateDateStr, and otherwise from one week ago. Example: with
		// neither source set and the clock at noon on a Wednesday, the request starts at noon on
		// the previous Wednesday.
		String lastMessageDateSTR = chatData.getLastContractDate();
		if (Utils.isNullOrEmpty(lastMessageDateSTR)) {
			UserConfig userConfig = UTUAppBase.getUTUAppBase().getUserConfig();
			if (userConfig != null)
				lastMessageDateSTR = userConfig.lastUpdateDateStr;
		}

		if (Utils.isNullOrEmpty(lastMessageDateSTR)) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.WEEK_OF_MONTH, -1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			lastMessageDateSTR = sdf.format(c.getTime());
		}

		this.send(ChatMessageType.SynchroMessages, new UTUTuple1<String>(lastMessageDateSTR), null);
	}

	/**
	 * Static engine shared by all instances and used here by getServerInfo for the info probe,
	 * apart from the per-instance _engine that carries the user's session.
	 */
	static final RapidPassiveEngine serverAPIEngine = new RapidPassiveEngine();

	/**
	 * Tells whether the kicked-out and pushed-out listeners are attached to the current engine.
	 * getEngine resets it to false for each new engine, so initListener attaches them again.
	 */
	private boolean isInitListenerFlag = false;

	private RapidPassiveEngine _engine;

	/**
	 * Builds the engine on first use and wires the interrupted and relogon listeners. It then sets
	 * global limits and reads the heartbeat span from the "heart_beat_time" preference, which
	 * UTUInitialize writes from server info, falling back to the configured timeout. Because
	 * resetEngine nulls _engine, any getter that calls this may create a fresh engine.
	 */
	RapidPassiveEngine getEngine() {
		if (_engine == null) {
			_engine = new RapidPassiveEngine();
			_engine.addConnectionInterruptedListener(connectionInterruptedListener);
			_engine.addRelogonBeginListener(relogonBeginListener);
			_engine.addRelogonCompletedListener(relogonCompletedListener);

			isInitListenerFlag = false;
			GlobalUtil.setMaxLengthOfUserID((byte) 100);
			GlobalUtil.setTimeOutSecond(3600);
			_engine.setInterval(10000);
			_engine.setWaitResponseTimeoutInSecs(UTUCommonConfig.getTimeoutInSec());

			SharedPreferencesLogin shareLogin = new SharedPreferencesLogin(app, "Login_Default");
			int heartBeatSpanInSecs = shareLogin.getInt("heart_beat_time", UTUCommonConfig.getTimeoutInSec());
			_engine.setHeartBeatSpanInSecs(heartBeatSpanInSecs);
		}
		return _engine;
	}

	/**
	 * Unlike the kicked-out and pushed-out listeners, this one leaves the app's running flag
	 * unchanged.
	 */
	private EventListener connectionInterruptedListener = new EventListener() {
		@Override
		public void onEvent(Object sender) {
			DisconnectedBroadcastParam disconnectedBroadcast = new DisconnectedBroadcastParam();
			disconnectedBroadcast.DisconnectType = DisconnectTypeEnum.ConnectionInterrupted;
			disconnectedBroadcast.Msg = app.getString(R.string.connectInterrupted);
			sendEngineDisconnectedBroadcast(disconnectedBroadcast);
		}
	};

	/**
	 * The running flag is cleared before the broadcast, so receivers already see the app as
	 * stopped.
	 */
	private EventListener kickedOutListener = new EventListener() {
		@Override
		public void onEvent(Object sender) {
			DisconnectedBroadcastParam disconnectedBroadcast = new DisconnectedBroadcastParam();
			disconnectedBroadcast.DisconnectType = DisconnectTypeEnum.KickedOut;
			disconnectedBroadcast.Msg = app.getString(R.string.kickedOut);

			UTUAppBase appBase = UTUAppBase.getUTUAppBase();
			appBase.setIsRunning(false);
			sendEngineDisconnectedBroadcast(disconnectedBroadcast);
		}
	};

	private EventListener pushedOutListener = new EventListener() {
		@Override
		public void onEvent(Object sender) {
			UTUAppBase appBase = UTUAppBase.getUTUAppBase();
			appBase.setIsRunning(false);

			DisconnectedBroadcastParam disconnectedBroadcast = new DisconnectedBroadcastParam();
			disconnectedBroadcast.DisconnectType = DisconnectTypeEnum.PushedOut;

			disconnectedBroadcast.Msg = app.getString(R.string.pushedOut);
			// Reads _engine directly rather than through getEngine.
			Log.d("UUClientEngine", "connected：" + _engine.connected());

			sendEngineDisconnectedBroadcast(disconnectedBroadcast);
		}
	};

	/**
	 * 开始重新登陆的广播
	 */
	private EventListener relogonBeginListener = new EventListener() {
		// Paired with relogonCompletedListener, which clears the same logining flag.
		@Override
		public void onEvent(Object sender) {
			UTUAppBase appBase = UTUAppBase.getUTUAppBase();
			appBase.setIsLogining(true);
		}
	};

	/**
	 * 在重新登陆结束时调度。
	 */
	private EventListener relogonCompletedListener = new EventListener() {
		@Override
		public void onEvent(Object sender) {
			// The logining flag is cleared first. Then, when the logon failed and the server's
			// action is None, the engine is closed, which also broadcasts EngineClose, and the
			// login-disabled broadcast follows if the app is still running. Result 0 triggers the
			// connected broadcast with isManual false, which reloads offline data. Any other
			// action is ignored here.
			UTUAppBase appBase = UTUAppBase.getUTUAppBase();
			appBase.setIsLogining(false);
			if (sender instanceof RespLogon) {
				RespLogon respL = (RespLogon) sender;
				if (respL != null) {
					String failureCause = respL.getFailureCause();
					LoginReturnInfoContract contract;
					if (Utils.isNullOrEmpty(failureCause)) {
						contract = null;
					} else {
						contract = ContractBase.getInstanceFromString(LoginReturnInfoContract.class, failureCause);
					}

					if (contract != null && respL.getLogonResult() != 0
							&& contract.UTUClientLoginAction == UTUClientLoginActionEnum.None) {
						close();
						if (UTUAppBase.getUTUAppBase().getIsRunning()) {
							sendLoginInfoDisableBroadcast(contract.ErrorMsg);
						}
					}
					if (respL.getLogonResult() == 0) {
						sendEngineConnectedBroadcast(false);
					}
				}
			}
		}
	};

	/**
	 * 获取和设置长连接的心跳间隔时间
	 * 
	 */
	public int getHeartBeatSpanInSecs() {
		// Goes through getEngine, so it may build the engine. A span set here is lost when
		// resetEngine rebuilds the engine, because the new engine reloads the span from
		// preferences.
		return this.getEngine().getHeartBeatSpanInSecs();
	}

	public void setHeartBeatSpanInSecs(int heartBeatSpanInSecs) {
		this.getEngine().setHeartBeatSpanInSecs(heartBeatSpanInSecs);
	}

	/**
	 * 设置密码
	 * 
	 */
	public void setPassword(String password) {
		// resetEngine carries only the system token over to a new engine, so the password has to
		// be passed again at initialize.
		this.getEngine().setPassword(password);
	}

	public String getOfflineTime() {
		return offlineTime;
	}

	/**
	 * 设置文件处理类和文件传输进度的更新类
	 * 
	 * @param handler
	 * @param fileTransferListener
	 */
	public void setFileHandler(UTUFileHandler handler, UTUFileTransferingListener fileTransferListener) {
		// The handler goes on the engine and the listener on that same engine's file outter. A
		// later resetEngine builds a new engine that does not get either one from here.
		this.getEngine().setFileHandler(handler);
		this.getFileOutter().setOnFileTransferingListener(fileTransferListener);
	}

	/**
	 * Does nothing before the first engine exists. Otherwise it saves the system token, closes the
	 * engine if connected and drops it, then builds a fresh one carrying the saved token. The new
	 * engine also re-arms the listener flag.
	 */
	private void resetEngine() {
		if (_engine == null) {
			return;
		}

		// _engine is non-null here, so getEngine returns the existing engine unchanged.
		RapidPassiveEngine currentEngine = this.getEngine();
		String token = currentEngine.getSystemToken();
		if (currentEngine.connected()) {
			try {
				currentEngine.Close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		_engine = null;
		// Building the replacement right away means _engine is never null after a reset.
		this.getEngine().setSystemToken(token);
	}

	ICustomizeOutter getCustomizeOutter() {
		return this.getEngine().getCustomizeOutter();
	}

	public String getCurrentUserID() {
		return this.currentUserID;
	}

	/**
	 * 等待返回的超时时间秒数
	 */
	public int getWaitResponseTimeoutInSecs() {
		return this.getEngine().getWaitResponseTimeoutInSecs();
	}

	public void setWaitResponseTimeOutInSecs(int timeoutInSecs) {
		this.getEngine().setWaitResponseTimeoutInSecs(timeoutInSecs);
	}

	/**
	 * 获取对好友管理相关消息进行的操作家
	 */
	IFriendsOutter getFriendsOutter() {
		return this.getEngine().getFriendsOutter();
	}

	/**
	 * 对群组管理功能进行操作的类
	 */
	IGroupOutter getGroupOutter() {
		return this.getEngine().getGroupOutter();
	}

	/**
	 * 对文件传输功能进行操作的类
	 */
	public FileOutter getFileOutter() {
		return this.getEngine().getFileOutter();
	}

	/**
	 * 基础功能处理类
	 */
	IBasicOutter getBasicOutter() {
		return this.getEngine().getBasicOutter();
	}

	/**
	 * 是否已经连接上服务器
	 */
	public boolean getConnected() {
		// Requires the device network first, then a connected engine, then a non-null customize
		// outter. Most send and query methods call this and quietly skip their work when it
		// returns false.
		if (!checkNet())
			return false;
		boolean connected = this.getEngine().connected();
		if (connected) {
			ICustomizeOutter custOutter = this.getEngine().getCustomizeOutter();
			if (custOutter == null)
				return false;
			return true;
		}
		return connected;
	}

	/**
	 * 得到网络状态
	 * 
	 * @return
	 */
	public boolean checkNet() {
		// Returns true only when an active network exists and is both connected and in the
		// CONNECTED state. Any exception counts as offline.
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) app
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivity == null)
				return false;
			NetworkInfo ni = mConnectivity.getActiveNetworkInfo();
			if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	public String getSystemToken() {
		return this.getEngine().getSystemToken();
	}

	/**
	 * 设置登陆时的LoginToken
	 * 
	 * @param value
	 *            传入的loginToken
	 */

	public void setSystemToken(String value) {
		this.getEngine().setSystemToken(value);
	}

	/**
	 * 远航服务器当前端口号
	 */
	public int getDefaultPort() {
		return _defaultPort;
	}

	/**
	 * 远航服务器当前端口号，超出范围时使用默认端口号
	 */
	public void setDefaultPort(int value) {
		// Out-of-range values fall back to 11521. Example: -1 or 70000 give 11521, while 0 is kept
		// as given.
		if (value < 0 || value > 65535)
			value = _utuDafaultPort;
		_defaultPort = value;
	}

	/**
	 * Returns an empty string when the engine has no server address.
	 */
	public String getServerIPAddress() {
		if (this.getEngine().getServerAddress() != null)
			return this.getEngine().getServerAddress().getIp();
		return "";
	}

	/**
	 * 关闭引擎并发送连接断开的广播
	 */
	public void close() {
		// Pending callbacks are aborted before the engine goes down. Close errors are only logged,
		// and the app is marked not inited before EngineClose is broadcast. The engine object
		// itself is kept.
		clearAsyncCache();

		if (_engine != null) {
			try {
				_engine.Close();
			} catch (Exception e) {
				Log.e("UTUClientEngine_close", e.getMessage());
			}
		}

		UTUAppBase.getUTUAppBase().setIsInited(false);
		DisconnectedBroadcastParam disconnectedBroadcast = new DisconnectedBroadcastParam();
		disconnectedBroadcast.DisconnectType = DisconnectTypeEnum.EngineClose;
		disconnectedBroadcast.Msg = "";
		this.sendEngineDisconnectedBroadcast(disconnectedBroadcast);
	}

	/*
	 * 得到主机名和端口号
	 */
	public static IPAddressInfo getUTUSeverIpInfo(String string) {
		// Parses the host string, passing 11521 as the default port.
		return Utils.getIpAddressInfo(string, _utuDafaultPort);
	}

	/**
	 * Side effect: the parsed port replaces the static current port, which every instance shares
	 * and which UTUInitialize uses. Returns an empty string when parsing yields null.
	 */
	public String getIPAddress(String utuSeverIP) {
		IPAddressInfo ipa = getUTUSeverIpInfo(utuSeverIP);
		if (ipa != null) {
			_defaultPort = ipa.Port;
			return ipa.HostName;
		}
		return "";
	}

	/**
	 * Logs in on the static engine with a fixed temporary user and a token whose action is
	 * GetServerInfo. The server answers through the failure cause of a failed logon, and a
	 * contract is kept only when it parses and its ServerID is above zero. Example: ServerID 0
	 * gives null.
	 */
	public UTUServerInfoContract getServerInfo(String hostName, int port) {
		UTUCommonConfig.setMaxUserIDLength();
		String tempUserID = "asuser";
		LoginToken privateToken = new LoginToken();
		privateToken.ActionType = LoginActinTypeEnum.GetServerInfo;
		privateToken.OriginalUserID = tempUserID;

		serverAPIEngine.setSystemToken(privateToken.serializeToString());

		GlobalUtil.setMaxLengthOfUserID((byte) 100);

		RespLogon respLogon = serverAPIEngine.initialize(UTUCommonConfig.getAPIUserID(tempUserID), tempUserID, hostName,
				port, null, app.getApplicationContext());
		UTUServerInfoContract resultContract = null;
		// Looks up the logon result as an ordinal of LoginResultEnum.
		if (LoginResultEnum.values()[respLogon.getLogonResult()] == LoginResultEnum.Failed
				&& !Utils.isNullOrEmpty(respLogon.getFailureCause())) {
			try {
				resultContract = ContractBase.getInstanceFromString(UTUServerInfoContract.class,
						respLogon.getFailureCause());
				if (resultContract != null && resultContract.ServerID <= 0)
					resultContract = null;
			} catch (Exception ex) {
				ex.printStackTrace();
				resultContract = null;
				Log.d("getServerInfo", ex.getMessage());
			}
		} else {
			Log.d("getServerInfo", "没有获取到服务器信息");
		}
		return resultContract;
	}

	/**
	 * 发送文件
	 * 
	 * @param file_Name
	 * @param utu_file
	 * @param to_UserID
	 * @param Chat_ID
	 * @param fileTransfer_Type
	 */
	public void sendFile(final String file_Name, final String utu_file, final String to_UserID, final String Chat_ID,
			final FileTransferTypeEnum fileTransfer_Type) {
		// Returns with no feedback when offline. Name, SHA hash and size come from the local path
		// and are sent as a header query with no timeout. On success the transfer starts, a
		// refusal is broadcast with an empty extra, and an unparsable reply does nothing.
		if (!getConnected())
			return;

		FileHeadInfoContract fileHeadInfo = new FileHeadInfoContract();
		fileHeadInfo.FileName = Utils.getFileName(file_Name);
		fileHeadInfo.FileHash = Utils.getFileSHA(file_Name);
		fileHeadInfo.FileSize = Utils.getFileSize(file_Name);

		this.asyncQuery(FileManagerMessageTypeEnum.UploadFileHeadInfo, fileHeadInfo, new UTUCallback() {
			@Override
			public void onComplete(byte[] value) {
				UploadFileHeaderReturnContract result = ContractBase
						.getInstance(UploadFileHeaderReturnContract.class, value);
				if (result != null) {
					if (result.IsSuccess) {
						sendFileThread(file_Name, utu_file, to_UserID, Chat_ID, fileTransfer_Type);
					} else {
						sendFileBroad(result.Message, "");
					}
				}
			}
		});
	}

	private void sendFileThread(String filePath, String utuFile, String toUserID, String chatID,
			FileTransferTypeEnum fileTransferType) {
		try {
			SendingFileParas sendingFileParas = new SendingFileParas(20480, 0);
			DownloadFileCommentContract fileComment = new DownloadFileCommentContract();
			fileComment.FileType = fileTransferType;
			fileComment.FileName = utuFile;
			fileComment.DisplayFileName = Utils.getFileName(filePath);
			if (!Utils.isNullOrEmpty(toUserID)) {
				fileComment.ToUserID = toUserID;
				fileComment.FileType = fileTransferType;
			}
			fileComment.ChatID = chatID;

			// The value returned by beginSendFile is broadcast together with the local path.
			// Exceptions are only printed, and nothing is broadcast for them.
			String sendFile = this.getFileOutter().beginSendFile("_0", filePath, sendingFileParas,
					fileComment.serializeToString());
			sendFileBroad(filePath, sendFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendFileBroad(String file_Name, String extra) {
		// Unlike the other broadcasts here, this goes through the context's global sendBroadcast,
		// not the local broadcast manager.
		TranObject<String[]> tranObject = new TranObject<String[]>(TranObjectType.FILE);
		String[] object = { file_Name, extra };
		tranObject.setObject(object);
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.message");
		intent.putExtra("com.galnovex.u8.ece.utu.message.key", tranObject);
		app.sendBroadcast(intent);
	}

	/***************************************************************************************************/
	/*****
	 * 发送自定义消息。
	 * 
	 * @param messageType
	 *            消息类型
	 * @param contract
	 *            契约
	 * @param tousers
	 *            接收消息的用户；如果tousers为null或者没有长度，消息直接发送到服务器，否则由服务器转发给这些用户
	 */
	public void send(int messageType, ContractBase contract, String[] tousers) {
		// Runs sendThread on the caller's thread. Only oversized payloads move to a background
		// SendRunable.
		sendThread(messageType, contract, tousers);
	}

	/**
	 * Does nothing when offline, and a null contract gives an empty payload of length 0. With no
	 * recipients, small payloads go directly and larger ones go through a background SendRunable.
	 * With recipients, the payload and list are wrapped for server forwarding. The size check
	 * still uses the inner payload length, so a payload over the limit sent to two users is
	 * wrapped and handed to SendRunable.
	 */
	private void sendThread(int messageType, ContractBase contract, String[] tousers) {
		if (!getConnected())
			return;
		byte[] info = (contract == null) ? null : contract.serialize();
		long length = (info == null) ? 0 : info.length;
		if (tousers == null || tousers.length == 0) {
			if (length <= UTUCommonConfig.getMaxLengthOfMessage()) {
				this.getEngine().getCustomizeOutter().send(messageType, info);
			} else {
				Utils.getTherad(new SendRunable(this.getEngine(), "_0", messageType, info, true));
			}
		} else { // 让服务器转发
			TransferByServerMessageContract transforContract = new TransferByServerMessageContract();
			transforContract.Info = info;
			transforContract.MessageType = messageType;
			ArrayList<String> newTousers = new ArrayList<String>();
			for (String tose : tousers) {
				newTousers.add(tose);
			}
			transforContract.ToUserIDs = newTousers;
			if (length <= UTUCommonConfig.getMaxLengthOfMessage()) {
				this.getEngine().getCustomizeOutter().send(UTUSystemMessageTypeEnum.TransferByServerMessage.value(),
						transforContract.serialize());
			} else {
				Utils.getTherad(new SendRunable(this.getEngine(), "_0",
						UTUSystemMessageTypeEnum.TransferByServerMessage.value(), transforContract.serialize(), true));
			}
		}
	}

	/***************************************************************************************************/
	/*****
	 * 在单独的线程中发送自定义消息
	 * 
	 * @param messageType
	 *            消息类型
	 * @param info
	 *            实际消息的内容，如果没有内容也需要发送，请传入null。
	 */
	public void sendBoldToSever(int messageType, byte[] info) {
		// Always handed to a background SendRunable, without a connection check here.
		sendBoldThread(messageType, info);
	}

	private void sendBoldThread(int messageType, byte[] info) {
		Utils.getTherad(new SendRunable(this.getEngine(), "_0", messageType, info, true));
	}

	/***************************************************************************************************/
	/*****
	 * 发送查询消息，并在发送之后等待返回。
	 * 
	 * @param typeClass
	 *            返回契约的类型
	 * @param messageType
	 *            消息类型
	 * @param contract
	 *            实际消息的内容，如果没有内容也需要发送，请传入null。
	 * @return
	 */
	public <T extends ContractBase> T Query(Class<T> typeClass, int messageType, ContractBase contract) {
		// Blocks until the engine's query returns. Returns null when offline or when the reply is
		// null or empty, and otherwise parses the reply into typeClass.
		if (!getConnected())
			return null;
		byte[] info = (contract == null) ? null : contract.serialize();
		byte[] resultInfo = this.getEngine().getCustomizeOutter().query(messageType, info);
		if (resultInfo != null && resultInfo.length > 0) {
			return ContractBase.getInstance(typeClass, resultInfo);
		}
		return null;
	}

	/***************************************************************************************************/
	/*****
	 * 发送查询消息，不使用返回结果。
	 * 
	 * @param messageType
	 *            消息类型
	 * @param contract
	 *            实际消息的内容，如果没有内容也需要发送，请传入null。
	 */
	public void query(int messageType, ContractBase contract) {
		// The reply from the engine is discarded.
		if (!getConnected())
			return;
		byte[] info = (contract == null) ? null : contract.serialize();
		this.getEngine().getCustomizeOutter().query(messageType, info);
	}

	/**
	 * Same as the two-argument form, but passes a cookie through to the engine's query.
	 */
	public void query(String cookie, int messageType, ContractBase contract) {
		if (!getConnected())
			return;
		byte[] info = (contract == null) ? null : contract.serialize();
		this.getEngine().getCustomizeOutter().query(cookie, messageType, info);
	}

	/***************************************************************************************************/
	/*****
	 * 发送异步函数时的处理,默认无超时。
	 * 
	 * @param messageType
	 *            消息类型
	 * @param contract
	 *            消息体
	 * @param callback
	 *            回调函数
	 */
	public void asyncQuery(int messageType, ContractBase contract, IUTUCallback callback) {
		// A timeout of 0 means no timeout task is started.
		this.asyncQuery(messageType, contract, callback, 0);
	}

	/***************************************************************************************************/
	/*****
	 * 发送异步函数时的处理
	 * 
	 * @param messageType
	 *            消息类型
	 * @param contract
	 *            消息体
	 * @param callback
	 *            回调函数
	 * @param sTimeout
	 *            设置超时时间
	 * @return
	 */
	public String asyncQuery(int messageType, ContractBase contract, IUTUCallback callback, int sTimeout) {
		// Offline calls report ConnectionInterrupted to the callback with a localised message and
		// return null. A null callback turns the call into a plain send, also returning null.
		// Otherwise the payload is wrapped under a random id, and the id is returned for use with
		// cancelAsyncCache.
		if (!getConnected()) {
			if (callback != null)
				callback.onError(CallbackErrorTypeEnum.ConnectionInterrupted,
						app.getString(R.string.cancelTheRequestDueToOffline));
			return null;
		} else if (callback == null) {
			this.send(messageType, contract, null);
			return null;
		}

		String id = UUID.randomUUID().toString();
		byte[] info = (contract == null) ? null : contract.serialize();

		AsyncQueryMessageContract asyncContract = new AsyncQueryMessageContract();
		asyncContract.ID = id;
		asyncContract.Info = info;
		asyncContract.MessageType = messageType;
		// The callback is stored before sending, so even a very fast reply finds it in the cache.
		asyncCache.put(id, callback);
		this.send(UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value(), asyncContract, null);

		if (sTimeout > 0) {
			// Starts a timeout task that gets the id, the timeout in seconds and the shared cache
			// map.
			new AsycnQueryAsyncTask().execute(new AsycnQueryTaskParam(id, sTimeout, asyncCache));
		}

		return id;
	}

	/**
	 * 设置异步操作
	 * 
	 * @param contract
	 */
	public void CompleteAsyncMessage(AsyncQueryMessageContract contract) {
		// Each id resolves at most once: the entry is removed before the callback runs, so
		// duplicate, unknown or cancelled ids are ignored. A success passes the Info bytes to
		// onComplete, and a failure passes the server's ErrorMsg as CustomError.
		if (contract == null)
			return;
		if (!asyncCache.containsKey(contract.ID))
			return;
		IUTUCallback callback = asyncCache.get(contract.ID);
		asyncCache.remove(contract.ID);
		if (callback == null)
			return;
		if (contract.IsSuccess) {
			callback.onComplete(contract.Info);
		} else {
			callback.onError(CallbackErrorTypeEnum.CustomError, contract.ErrorMsg);
		}
	}

	public void cancelAsyncCache(String id) {
		// Removes the callback without calling it, so a later reply for this id is dropped by
		// CompleteAsyncMessage.
		if (Utils.isNullOrEmpty(id) || asyncCache == null) {
			return;
		}
		if (asyncCache.containsKey(id)) {
			try {
				asyncCache.remove(id);
			} catch (Exception e) {
				Log.d("cancelAsyncCache", e.getMessage());
			}
		}
	}

	private void clearAsyncCache() {
		// Entries are copied and the shared map is cleared before any callback runs. A callback
		// that starts a new asyncQuery therefore adds to an empty cache and not to the map being
		// looped over. Each callback's exception is swallowed, so the rest still receive Abort.
		HashMap<String, IUTUCallback> newDictionary = new HashMap<String, IUTUCallback>();
		for (String key : asyncCache.keySet()) {
			newDictionary.put(key, asyncCache.get(key));
		}
		asyncCache.clear();
		for (String newKey : newDictionary.keySet()) {
			try {
				IUTUCallback callback = newDictionary.get(newKey);
				callback.onError(CallbackErrorTypeEnum.Abort, "");
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 设置LoginToken
	 */
	public void setLoginToken(LoginToken token) {
		// Blanks the machine name before the token is serialized into the current engine's system
		// token.
		if (token != null && token.MachineName != null && token.MachineName != "")
			token.MachineName = "";
		this.setSystemToken(token.serializeToString());
	}

	public LoginReturnInfoContract UTUInitialize(String userID, String password, String hostName,
			ICustomizeHandler client) {

		// Aborts pending callbacks and forgets earlier user info, so a failed login leaves
		// _userIdInfo null.
		clearAsyncCache();
		this._userIdInfo = null;

		RespLogon resp = null;
		try {
			UTUServerInfoContract TUTUServerInfoContract = getServerInfo(hostName, getDefaultPort());
			// The server's heartbeat timeout is saved before resetEngine, so the rebuilt engine
			// reads it in getEngine.
			if (TUTUServerInfoContract != null) {
				SharedPreferencesLogin sharedPreLogin = new SharedPreferencesLogin(app, "Login_Default");
				sharedPreLogin.setInt("heart_beat_time", TUTUServerInfoContract.HeartbeatTimeout);
			}

			this.resetEngine();

			// Holds the full id from CreateUserID during login. On success it is replaced below by
			// the parsed plain user id.
			currentUserID = UserIDInfo.CreateUserID(userID);
			resp = this.getEngine().initialize(currentUserID, password, hostName, getDefaultPort(), client,
					app.getApplicationContext());
		} catch (Exception ex) {
			resp = null;
			Log.e("UUClientEngine", ex.getMessage());
		}
		// Runs even when initialize threw, to attach the kicked-out and pushed-out listeners to
		// the new engine.
		this.initListener();

		LoginReturnInfoContract returnContract = new LoginReturnInfoContract();
		if (resp == null) {
			returnContract.LoginResult = LoginResultEnum.Failed;
			returnContract.ErrorMsg = String.format(app.getString(R.string.cannotConnectToServer), hostName);
			return returnContract;
		}
		String failureCause = resp.getFailureCause();

		// Retries only when the logon failed with a cause. Each pass resets the engine and logs in
		// as NewUserID, with two kinds of token changes. ReloginAndReplaceOldUserID sets
		// OriginalUserID, and ReloginChangePassword clears the change request and switches to the
		// server's password for this and later passes. The loop runs while the server keeps
		// returning a relogin action.
		if (resp.getLogonResult() != 0 && !Utils.isNullOrEmpty(failureCause)) {
			// 如果登录不成功，按服务器的要求重新登录，超过5次后不再重新登录
			returnContract = ContractBase.getInstanceFromString(LoginReturnInfoContract.class, failureCause);
			int loopNum = 0;
			String newPassword = password;
			while (returnContract.UTUClientLoginAction == UTUClientLoginActionEnum.Relogin
					|| returnContract.UTUClientLoginAction == UTUClientLoginActionEnum.ReloginAndReplaceOldUserID
					|| returnContract.UTUClientLoginAction == UTUClientLoginActionEnum.ReloginChangePassword) {
				// 重新用新的用户ID登陆
				this.resetEngine();
				if (!Utils.isNullOrEmpty(this.getSystemToken())) {
					LoginToken token = ContractBase.getInstanceFromString(LoginToken.class, this.getSystemToken());
					if (returnContract.UTUClientLoginAction == UTUClientLoginActionEnum.ReloginAndReplaceOldUserID) {
						// 修改用户名场景
						token.OriginalUserID = UserIDInfo.CreateUserID(returnContract.NewUserID);
					} else if (returnContract.UTUClientLoginAction == UTUClientLoginActionEnum.ReloginChangePassword) {
						// 修改用户密码场景
						token.IsChangePassword = false;
						token.NewPassword = "";
						newPassword = returnContract.Password;
					}
					this.setLoginToken(token);
				}
				currentUserID = UserIDInfo.CreateUserID(returnContract.NewUserID);
				try {
					resp = this.getEngine().initialize(currentUserID, newPassword, hostName, getDefaultPort(),
							client, app.getApplicationContext());
				} catch (Exception e) {
					resp = null;
					Log.e("UUClientEngine", e.getMessage());
				}
				this.initListener();

				// On a lost connection the id reverts to its parsed plain form. The last server
				// contract is returned as Failed with a connection message.
				if (resp == null) {
					// 连接服务器失败
					currentUserID = UserIDInfo.parse(currentUserID).getUserID();
					returnContract.LoginResult = LoginResultEnum.Failed;
					returnContract.ErrorMsg = String.format(app.getString(R.string.cannotConnectToServer), hostName);
					return returnContract;
				}

				failureCause = resp.getFailureCause();
				// An empty cause ends the loop, and the logon result below decides success.
				if (Utils.isNullOrEmpty(failureCause)) {
					returnContract = new LoginReturnInfoContract();
					break;
				}
				returnContract = ContractBase.getInstanceFromString(LoginReturnInfoContract.class, failureCause);
				// Counts failed retries. Example: the sixth failing retry brings loopNum to 6, the
				// action is forced to None and the loop exits, so at most six retries follow the
				// first login.
				loopNum++;
				if (loopNum > 5) {
					returnContract.UTUClientLoginAction = UTUClientLoginActionEnum.None;
				}
			}
		}

		// Any remaining cause is parsed again, even after a successful logon. An unparsable cause
		// gives an empty contract.
		if (!Utils.isNullOrEmpty(failureCause)) {
			returnContract = ContractBase.getInstanceFromString(LoginReturnInfoContract.class, failureCause);
			if (returnContract == null)
				returnContract = new LoginReturnInfoContract();
		}
		// Result 0 means Succeed whatever the cause says. On failure the user id and info are
		// cleared, and the login-disabled broadcast goes out only if the app was marked running.
		// On success the full id is parsed and the app is marked running.
		returnContract.LoginResult = resp.getLogonResult() == 0 ? LoginResultEnum.Succeed : LoginResultEnum.Failed;
		if (returnContract.LoginResult != LoginResultEnum.Succeed) {
			currentUserID = "";
			this._userIdInfo = null;
			UTUAppBase appBase = UTUAppBase.getUTUAppBase();
			if (appBase.getIsRunning())
				sendLoginInfoDisableBroadcast(returnContract.ErrorMsg);
		} else {
			this._userIdInfo = UserIDInfo.parse(currentUserID);
			currentUserID = this._userIdInfo.getUserID();
			UTUAppBase.getUTUAppBase().setIsRunning(true);
		}
		return returnContract;
	}

	/**
	 * Local broadcast carrying the server's error message, sent from UTUInitialize and from the
	 * relogon-completed listener.
	 */
	private void sendLoginInfoDisableBroadcast(String msg) {
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.login_info_disabled");
		intent.putExtra("com.galnovex.u8.ece.utu.login_info_disabled.msg", msg);
		if (localBroad != null)
			localBroad.sendBroadcast(intent);
	}

	/**
	 * Attaches the kicked-out and pushed-out listeners to the current engine's basic outter once
	 * per engine. If the cast or the attach throws, the trace is printed and the flag stays false,
	 * so the next call tries again.
	 */
	private void initListener() {
		if (!isInitListenerFlag) {
			try {
				IBasicOutter basicOutter = this._engine.getBasicOutter();
				BasicOutter basicOutter2 = (BasicOutter) basicOutter;
				if (basicOutter2 != null) {
					basicOutter2.addKickedOutListener(kickedOutListener);
					basicOutter2.addPushedOutListener(pushedOutListener);
					isInitListenerFlag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set only by a successful UTUInitialize. It is null before that, after a failed login, and
	 * from the start of each new login.
	 */
	private UserIDInfo _userIdInfo;

	public UserIDInfo getUserIDInfo() {
		return this._userIdInfo;
	}
}
