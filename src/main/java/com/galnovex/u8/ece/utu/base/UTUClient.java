/*
 * Wraps a single UTUClientEngine and gives the app one entry point for login, messaging, queries
 * and file transfer. The constructor builds the engine, a HandlerFactor and the user and group
 * managers, and passes itself to the factory and managers so they work through this object. Login
 * hands the engine the token, resolves the server name and, on success, copies the password,
 * server ID, app server address and user ID into fields that the getters read. Incoming messages
 * go through ProcessMessage to the factory, while send, query and asyncQuery forward straight to
 * the engine. A single CurrentUserIDListener is told of user ID changes by both login paths.
 */
package com.galnovex.u8.ece.utu.base;

import android.content.res.Resources;
import android.os.Binder;

import com.mivetec.es.communicate.framework.impl.FileOutter;
import com.galnovex.u8.ece.utu.base.FileManager.UTUFileHandler;
import com.galnovex.u8.ece.utu.base.FileManager.UTUFileTransferingListener;
import com.galnovex.u8.ece.utu.base.UserManager.UTUUserManager;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.LoginToken;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.AsyncQueryMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUServerInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginResultEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserChatPermissionContract;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.UTUCommonConfig;
import com.galnovex.u8.ece.utu.common.UserIDInfo;

import java.util.Date;
import java.util.Hashtable;

public class UTUClient extends Binder {
    private UTUAppBase appBase;
    private UTUClientEngine _clientEngine;
    /**
     * Message dispatcher: this same instance is passed to UTUInitialize at login and is also what
     * ProcessMessage forwards to.
     */
    HandlerFactor factory = null;
    //用户管理类
    private UTUUserManager _userManager;
    //群管理类
    private UTUGroupManager _groupManager;
    //文件处理类
    private UTUFileHandler _fileHandler;
    //文件传输监听
    private UTUFileTransferingListener _FileTransferingListener;
    
    private String _password;
    private String _dbPassWord;
    private String _currentUserID;
    private String _u8AppSever;
    private long _serverID;
    
    public UserChatPermissionContract _chatPermissionContract;
    
    /**
     * The user and group managers receive this instance, and the group manager makes its requests
     * through this object's send and asyncQuery.
     */
    public UTUClient(UTUAppBase appBase) {
    	this.appBase = appBase;
    	_clientEngine = new UTUClientEngine(appBase);
    	factory = new HandlerFactor(this,appBase);
    	//用户管理类，传递本地对象和appbase对象，保证前端可以与UTUClient对象交互
    	_userManager = new UTUUserManager(this,appBase);
    	//群管理类，传递本地对象和appbase对象，保证前端可以与UTUClient对象交互
    	_groupManager = new UTUGroupManager(this, appBase);
    	_fileHandler = new UTUFileHandler(appBase.getContext());
    	// The listener keeps the application context, while the file handler takes appBase's
    	// context as it is.
    	_FileTransferingListener = new UTUFileTransferingListener(appBase.getContext().getApplicationContext());
    }
    
    public UTUFileTransferingListener getUTUFileTransferingListener(){
    	return this._FileTransferingListener;
    }
    
    public UTUFileHandler getUTUFileHandler(){
    	return this._fileHandler;
    }
    
    /// <summary>
    /// 用户管理方法对象
    /// </summary>
    public UTUUserManager getUserManager(){
        return this._userManager;
    }
    /// <summary>
    /// 群管理方法对象
    /// </summary>
    public UTUGroupManager getGroupManager(){
        return this._groupManager;
    }
    /// <summary>
    /// 获取文件上传下载对象
    /// </summary>
    public FileOutter getFileOutter(){
    	return _clientEngine.getFileOutter();
    }
    
    /// <summary>
    /// 客户端通讯引擎
    /// </summary>
    private UTUClientEngine getUTUClientEngine(){
        return this._clientEngine;
    }
    /// <summary>
    /// 客户端通讯引擎
    /// </summary>
    public void setUTUClientEngine(UTUClientEngine clientEngine){
        // Swaps the engine that every forwarding method uses. Values set by login stay on this
        // object and are not passed to the new engine, including the password that setPassword
        // gave the old one.
        this._clientEngine = clientEngine;
    }
    /// <summary>
    /// 获取服务器时间
    /// </summary>
    public Date getServerTime(){
    	// Login seeds TimeHelper with the server time it returns, so this reading is based on the
    	// last successful login.
    	return TimeHelper.getServerTime();
    }
    
    public String getU8AppServer(){
        return this._u8AppSever;
    }
    
    
    /// <summary>
    /// 获取服务器ID
    /// </summary>
    public long getServerID(){
        return this._serverID;
    }
    /// <summary>
    /// 获取当前用户的全局ID
    /// </summary>
    public String getCurrentUserID(){
        return this._currentUserID;
    }

    /// <summary>
    /// 获取当前用户密码
    /// </summary>
    public String getPassword(){
        return this._password;
    }
    
    /// <summary>
    /// 置当前用户密码
    /// </summary>
    public void setPassword(String value){
        // Stores the password here and in the engine. Login calls this with the password returned
        // by the server, which replaces the one the caller typed.
        this._password = value;
        this._clientEngine.setPassword(value);
    }
    
    /// <summary>
    /// 获取离线时间
    /// </summary>
    /// <returns></returns>
    public String getOfflineTime(){
        return this._clientEngine.getOfflineTime();
    }
    
    /// <summary>
    /// 获取服务器ID
    /// </summary>
    /// <param name="serverName"></param>
    /// <returns></returns>
    public long getServerID(String serverName){
        // Resolves the name to an IP and asks that server, at the engine's default port, for its
        // info. It returns 0 when no info comes back, and the result is only returned, never
        // stored in the serverID field.
        String serverIP = _clientEngine.getIPAddress(serverName);
        long serverID = 0;
        UTUServerInfoContract severInfo = _clientEngine.getServerInfo(serverIP, _clientEngine.getDefaultPort());
        if (severInfo != null)
            serverID = severInfo.ServerID;
        return serverID;
    }
    
    /// <summary>
    /// 获取离线消息
    /// </summary>
    public void getOfflineMessageForMobile(){
        _clientEngine.getOfflineMessageForMobile();
    }
    
    /// <summary>
    /// 离线登录
    /// </summary>
    /// <param name="userConfig"></param>
    public void LoginOffline(UserConfig userConfig){
        // A null config is ignored and leaves the previous user state in place. Unlike login,
        // nothing is passed to the engine here: the password is assigned to the field directly
        // rather than through setPassword.
        if (userConfig == null) return;
        
        this._serverID=userConfig.serverId;
        this._currentUserID = userConfig.userId;
        
        // The listener fires before the password field is assigned, so a listener that calls
        // getPassword still sees the previous value.
        if (mCurrentUserIDListener != null) {
			mCurrentUserIDListener.userIDchange(this._currentUserID);
		}
        this._password = userConfig.password;
    }
    
    /// <summary>
    /// 登录
    /// </summary>
    /// <param name="serverName"></param>
    /// <param name="userID"></param>
    /// <param name="password"></param>
    /// <returns></returns>
    public LoginReturnInfoContract login(String serverName, String userID, String password,LoginToken token){
        // token must be non-null because it is dereferenced here; its OriginalUserID is rewritten
        // from the typed user ID before the engine stores it.
        token.OriginalUserID = UserIDInfo.CreateUserID(userID);
        _clientEngine.setLoginToken(token);
        String server = _clientEngine.getIPAddress(serverName);
        // UTUInitialize gets the resolved address and the message factory. On any result other
        // than Succeed, this method changes none of its own fields and just returns the info.
        LoginReturnInfoContract loginReturnInfo = _clientEngine.UTUInitialize(userID, password,server,factory);
        if (loginReturnInfo.LoginResult == LoginResultEnum.Succeed) {

            // 加密密钥
            this.setPassword(loginReturnInfo.Password);

            // 积聚服务器时间差
            TimeHelper.getTimeFromServer(appBase, loginReturnInfo.ServerTime);

            // These fields are set after the password and time offset. The user ID is taken from
            // the engine, not from the userID argument.
            this._u8AppSever = loginReturnInfo.U8AppServerAddress;
            this._serverID = loginReturnInfo.ServerID;
            this._currentUserID = _clientEngine.getCurrentUserID();//用户修改后废弃
            _clientEngine.sendEngineConnectedBroadcast(true);
            // The file handler and transfer listener are given to the engine only here, so the
            // engine receives them only after a successful login.
            _clientEngine.setFileHandler(_fileHandler,_FileTransferingListener);
            // Refreshed on every successful login and kept in the public field that
            // getUserChatPermissionContract returns.
            _chatPermissionContract = getUserManager().getUserChatPermission();
            if (mCurrentUserIDListener != null) {
                mCurrentUserIDListener.userIDchange(this._currentUserID);
            }
        }
        return loginReturnInfo;
    }
    
    /**
     * Entry point for incoming messages; dispatch by message type is left entirely to the factory.
     */
    public void ProcessMessage(int messageType, MsgArgus argus){
        this.factory.processMessage(messageType, argus);
    }
    
    private Hashtable<String, String> faceMap;
    /**
     * Built on the first call and reused afterwards. It reads resources through the static
     * UTUAppBase.getUTUAppBase() rather than the appBase field. Only the listed gif names are
     * keys, so looking up any other name returns null.
     */
    public Hashtable<String, String> getFaceMap(){
    	if (faceMap == null){
    		Resources resource = UTUAppBase.getUTUAppBase().getContext().getResources();
    		faceMap = new Hashtable<String, String>();
            faceMap.put("1.gif", resource.getString(R.string.weixiao));// 微笑	    
            faceMap.put("2.gif", resource.getString(R.string.touxiao_01));// 偷笑
            faceMap.put("3.gif", resource.getString(R.string.lianhong));// 脸红	    
            faceMap.put("4.gif", resource.getString(R.string.se_01));// 色
            faceMap.put("5.gif", resource.getString(R.string.tiaopi));// 调皮	    
            faceMap.put("7.gif", resource.getString(R.string.e_01));
            faceMap.put("9.gif", resource.getString(R.string.jingya));// 惊讶	    
            faceMap.put("10.gif",resource.getString(R.string.yiwen));
            faceMap.put("11.gif", resource.getString(R.string.heng_01));// 哼
            faceMap.put("13.gif", resource.getString(R.string.jiao_01));
            faceMap.put("16.gif", resource.getString(R.string.jusang));// 沮丧
            faceMap.put("17.gif", resource.getString(R.string.qiaoda));// 敲打
            faceMap.put("18.gif", resource.getString(R.string.nu_01));// 怒
    	}
        return faceMap;
    } 
    
    public void CompleteAsyncMessage(AsyncQueryMessageContract message){
        this._clientEngine.CompleteAsyncMessage(message);
    }
    
    /// <summary>
    /// 关闭连接, 释放资源
    /// </summary>
    public void close(){
    	_clientEngine.close();
    }
    
    public void send(int messageType, ContractBase contract, String[] asyncCache){
    	_clientEngine.send(messageType, contract, asyncCache);
    }
    
    public void query(int messageType, ContractBase contract){
    	_clientEngine.query(messageType, contract);
    }
    
    /**
     * Typed form of query: it returns the engine's result as T for the given class.
     */
    public<T extends ContractBase> T Query(Class<T> _class,int messageType, ContractBase contract){
    	return _clientEngine.Query(_class, messageType, contract);
    }
    
    /// <summary>
    /// 异步查询数据
    /// </summary>
    /// <param name="messageType"></param>
    /// <param name="receiver"></param>
    /// <param name="callback"></param>
    /// <returns>缓存键值</returns>
    public String asyncQuery(int messageType, ContractBase receiver, IUTUCallback callback) {
        // Converts the configured timeout from seconds to milliseconds; for example, a setting of
        // 30 becomes 30000.
        return asyncQuery(messageType, receiver, callback, UTUCommonConfig.getTimeoutInSec() * 1000);
    }
    
    public String asyncQuery(int messageType, ContractBase receiver, IUTUCallback callback, int millisecondsTimeout) {
        return _clientEngine.asyncQuery(messageType, receiver, callback, millisecondsTimeout);
    }
    
    public void sendServerFile(String filePath,String key,String toUserId,String remarks,FileTransferTypeEnum fileTransferType){	
    	_clientEngine.sendFile(filePath, key, toUserId, remarks,fileTransferType);
    }
    
    public boolean getConnected(){
    	return _clientEngine.getConnected();
    }
    
    /**
     * messageID is the cache key returned by asyncQuery.
     */
    public void cancelAsyncCache(String messageID){
    	this._clientEngine.cancelAsyncCache(messageID);
    }    
    
    /**
     * 获取im管理员设置的用户聊天准则
     */
    public UserChatPermissionContract getUserChatPermissionContract(){
        // Null until a login succeeds or setUserChatPermissionContract runs.
        return _chatPermissionContract;
    }
    
    /**
     * 强制更新im聊天准则
     */
    public void setUserChatPermissionContract(){
        // Fetches again through the user manager and replaces the value stored at login.
        _chatPermissionContract = getUserManager().getUserChatPermission();
    }
    
  //更改用户ID时调用
	public interface CurrentUserIDListener{
		public void userIDchange(String newUserID);
	}
	
	/**
	 * Only one listener is held, and setting a new one replaces the old one. Setting null stops
	 * notifications, because both callers check for null first.
	 */
	private CurrentUserIDListener mCurrentUserIDListener;

	public void setCurrentUserIDListener(CurrentUserIDListener currentUserIDListener) {
		mCurrentUserIDListener = currentUserIDListener;
	}
}
