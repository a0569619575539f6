/*
 * Keeps a chat client session alive from a background Android service and turns its events into
 * status-bar notifications. onStartCommand creates the UTUClient and registers one local broadcast
 * receiver. That receiver routes connection, kick-out, message, update, location and login-request
 * actions to login threads, log upload and notification code. Login runs off the main thread:
 * UTUClientListenser retries every ten seconds until isInited, and LoginThread makes one attempt;
 * both take the isLogining flag through beginLogining first. UTUBackTaskListener checks whether
 * the app's process is in the foreground and sets isBackTask, which decides whether a new message
 * becomes a status-bar entry or only a sound request.
 */
package com.galnovex.u8.ece.utu.base.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import org.apache.commons.lang3.ObjectUtils;
import com.galnovex.u8.ece.utu.base.ClientEngineBase;
import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PhotoData;
import com.galnovex.u8.ece.utu.base.db.SharedPreferencesLogin;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.NotificationInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.IPAddressInfo;
import com.galnovex.u8.ece.utu.common.Contracts.LoginToken;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectedBroadcastParam;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.MobileLogContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginResultEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.NewMsgNotificationSoundType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.utils.NotificationUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

public class uuservices extends Service {

    private static final String TAG = "utuservice";

    ActivityManager activityManager;
    List<ActivityManager.RunningAppProcessInfo> appProcesses;
    String packageName;

    UTUClient clientEngine;
    UTUClientListenser clientListenser;

    NotificationManager notificationManager;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Cache for the reflected system icon id. 0 means getBigIconId has not resolved it yet, so a
     * failed lookup is retried on the next call.
     */
    int bigIconId = 0;

    /**
     * Created lazily in onBind and then reused, so every binding receives the same binder object.
     */
    UTUServiceBinder binder;
    public class UTUServiceBinder extends Binder {
        public uuservices getUTUService() {
            return uuservices.this;
        }
    }

    /**
     * isRunning marks an active user session and gates the login loops, LoginThread and the
     * message branch of the receiver. isBackTask is true while no process of this package is in
     * the foreground.
     */
    boolean isRunning;
    boolean isBackTask;
    /**
     * Per-source message counts gathered for background notifications. They are cleared when the
     * app returns to the foreground, on logout, and when a message arrives while in the
     * foreground.
     */
    HashMap<String, Integer> msgCount;
    UserConfig userConfig;
    UTUAppBase appBase;

    /**
     * Decode options created on the first getPhoto call. inSampleSize 2 asks the decoder for half
     * the width and height.
     */
    BitmapFactory.Options options;

    PowerManager.WakeLock mWakeLock;

    /**
     * Only fetches system services and resets state. The client engine and the receiver are
     * deferred to onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = NotificationUtil.getNotificationManager(this);
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        packageName = this.getPackageName();

        isRunning = false;
        isBackTask = false;
        msgCount = new HashMap<String, Integer>();
        appBase = UTUAppBase.getUTUAppBase();

        Log.d(TAG, "onCreate...");
    }

    /**
     * Creates the client on the first start and registers the receiver only once, guarded by
     * isReged, so repeated start commands add no duplicate registration. Returns START_NOT_STICKY
     * normally, so the system does not restart the service by itself. Returns
     * START_REDELIVER_INTENT if setup threw, so the start is retried with the same intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d(TAG, "onStartCommand...");
            super.onStartCommand(intent, flags, startId);
            if (clientEngine == null) {
                clientEngine = new UTUClient(appBase);
                Log.d(TAG, "new utuclientengine...");
            }
            if (!isReged) {
                Log.d(TAG, "register broadcast...");
                registerBroadcast();
                isReged = true;
            }
            // appBase may still have been null at onCreate. It is fetched again so later receiver
            // branches can use it.
            if (appBase == null) {
                appBase = UTUAppBase.getUTUAppBase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    /**
     * isRunning is cleared first so the retry loop and LoginThread checks see the session as
     * stopped before the client closes. The receiver is then removed and the shared notification
     * 2321 cancelled. System.exit then ends the whole process.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy...");
        isRunning = false;
        clientListenser = null;
        if (clientEngine != null) {
            clientEngine.close();
        }
        if (isReged) {
            unregisterBroadcast();
            isReged = false;
        }
        notificationManager.cancel(2321);
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new UTUServiceBinder();
        }
        return binder;
    }

    private boolean isMainActivityDestroyed = true;



    public boolean getIsMainActivityDestroyed() {
        return isMainActivityDestroyed;
    }

    public void setIsMainActivityDestroyed(boolean value) {
        isMainActivityDestroyed = value;
    }

    /**
     * Set by the update broadcast from comparing the running app version with the stored update
     * version.
     */
    private boolean hasNewVersion = false;

    public void setHasNewVersion(boolean value) {
        hasNewVersion = value;
    }

    public boolean getHasNewVersion() {
        return hasNewVersion;
    }

    public UTUClient getClient() {
        return clientEngine;
    }

    /**
     * Builds a fresh UTUClient only when appBase is non-null and replaces the current client
     * reference with it.
     */
    public void resetClient() {
        if(ObjectUtils.allNotNull(appBase)) {
            clientEngine = new UTUClient(appBase);
        }
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig config) {
        userConfig = config;
    }

    /**
     * Only a false-to-true change starts a UTUClientListenser thread, so calling with true twice
     * does not start two retry loops. Passing false ends the session: it clears the login and init
     * flags, drops the cached display name and the per-source counts, and asks appBase to close
     * the client.
     */
    public void setIsRunning(boolean isRun) {
        if (isRun && !isRunning) {
            isRunning = isRun;
            clientListenser = new UTUClientListenser();
            clientListenser.start();
            return;
        }
        isRunning = isRun;
        if (!isRun) {
            isLogining = false;
            isInited = false;
            userName = null;
            msgCount.clear();
            if (appBase == null) {
                appBase = UTUAppBase.getUTUAppBase();
            }
            appBase.closeClient();
        }
    }

    public boolean getIsLogining() {
        return isLogining;
    }

    /**
     * Synchronized test-and-set on isLogining. Only the caller that switched the flag from false
     * to true gets true, which keeps the retry loop and the login_right_now branch from starting
     * overlapping logins.
     */
    private synchronized boolean beginLogining() {
        if (isLogining) return false;
        isLogining = true;
        return true;
    }

    /**
     * Unlike beginLogining, this sets the flag unconditionally. It also broadcasts a state-change
     * action so listeners can refresh; login runners call it at the start and at the end of each
     * attempt.
     */
    public void setIsLogining(boolean isLog) {
        isLogining = isLog;
        Intent intent = new Intent("com.galnovex.u8.ece.utu_login_state_change");
        if (localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    /**
     * Marking the session initialised also ends the UTUClientListenser loop, whose condition needs
     * isInited to be false. A true value also triggers appBase.comparePrivateGroupVersion.
     */
    public void setIsInited(boolean isIni) {
        isInited = isIni;
        if (appBase == null) {
            appBase = UTUAppBase.getUTUAppBase();
        }
        if (isIni) {
            appBase.comparePrivateGroupVersion();
        }
    }

    public boolean getIsInited() {
        return isInited;
    }

    /**
     * isOut is set when the server pushes or kicks the user out. While it is true, login returns
     * at once.
     */
    public boolean getIsOut()
    {
        return this.isOut;
    }

    public void setIsOut(boolean isOut)
    {
        this.isOut = isOut;
    }

    private String userName;
    private boolean isLogining = false;
    private boolean isInited = false;
    private boolean isReged = false;
    private boolean isOut=false;

    /**
     * Handles every action added in registerBroadcast. LocalBroadcastManager delivers on the main
     * thread, so blocking work is handed to new threads here.
     */
    BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Sent when the app may have changed foreground state. A running session re-checks it
            // on a new thread, since isAppOnForeground queries ActivityManager. Without a session,
            // the counts and the notification are simply cleared.
            if ("com.galnovex.u8.ece.utu.back_groud_running".equals(action)) {
                if (isRunning) {
                    new UTUBackTaskListener().start();
                } else {
                    msgCount.clear();
                    notificationManager.cancel(2321);
                }
            } else {
                //重连成功后，发送手机日志
                if("com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected".equals(action)) {
                    // After each connection, refreshes the user config and uploads a login log.
                    // The extra defaults to true, so a sender that omits isManual is logged as a
                    // manual login.
                    clientEngine.getUserManager().getUserConfig();
                    boolean isManual = intent.getBooleanExtra("isManual", true);
                    sendLoginLog(isManual);
                }else if (action.equalsIgnoreCase("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener")) {
                    // Any interruption invalidates the cached user data. Only PushedOut and
                    // KickedOut end the session. isOut is set first so no retry can log back in;
                    // then the session is stopped, the client closed, and the portal screen opened
                    // with the disconnect type.
                    appBase.setIsUserConfigNew(false);
                    clientEngine.getUserManager().setCacheNull();
                    DisconnectedBroadcastParam param = (DisconnectedBroadcastParam) intent.getSerializableExtra("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener.Key");
                    if (param.DisconnectType == DisconnectTypeEnum.PushedOut || param.DisconnectType == DisconnectTypeEnum.KickedOut) {
                        setIsOut(true);
                        setIsRunning(false);
                        if (clientEngine != null) {
                            clientEngine.close();
                        }
                        disconnected(param.DisconnectType);
                    }
                } else if (isRunning && action.equalsIgnoreCase("com.galnovex.u8.ece.utu.common.notification")) {
                    // In the foreground (isBackTask false), no status-bar entry is posted. Counts
                    // reset and, if sound or vibration is on, a notification_sound broadcast
                    // carries the source ID. In the background, the message goes to
                    // showNotification. A missing payload only resets counts, and only in the
                    // foreground.
                    NotificationInfoContract nic = (NotificationInfoContract) intent.getSerializableExtra("com.galnovex.u8.ece.utu.common.notification.key");
                    if (nic == null) {
                        if (!isBackTask) msgCount.clear();
                        return;
                    }
                    if (!isBackTask) {
                        msgCount.clear();
                        if (userConfig == null) {
                            UserConfigData utuUserConfig = new UserConfigData(getApplicationContext());
                            userConfig = utuUserConfig.getUserConfig();
                        }
                        if (userConfig.isSound || userConfig.isVibrate) {
                            Intent nsIntent = new Intent("com.galnovex.u8.ece.utu.common.notification_sound");
                            nsIntent.putExtra("com.galnovex.u8.ece.utu.common.notification.key", nic.sourceID);
                            localBroadcastManager.sendBroadcast(nsIntent);
                        }
                    } else showNotification(nic);
                } else if (action.equalsIgnoreCase("com.galnovex.u8.ece.utu.login_info_disabled")) {
                    // Stops the session before opening MainActivity with the server's message, so
                    // the retry loop ends first.
                    setIsRunning(false);
                    String msg = intent.getStringExtra("com.galnovex.u8.ece.utu.login_info_disabled.msg");
                    loginInfoDisabled(msg);
                } else if ("com.galnovex.u8.ece.utu.update".equals(action)) {
                    SharedPreferencesLogin lg = new SharedPreferencesLogin(appBase.getContext(), "Login_Default");
                    // A result below zero from Utils.CompareStringIgnoreCase, for the running
                    // version against the stored update version, marks an update as available.
                    boolean hasUpdate = Utils.CompareStringIgnoreCase(appBase.getAppVersion(), lg.getUpdateVersion()) < 0;
                    setHasNewVersion(hasUpdate);
                } else if ("com.galnovex.u8.ece.utu.getlocation".equals(action)) {
                    // Stores the latest location for sendLoginLog, which waits for it and clears
                    // it after use.
                    location = intent.getStringExtra("location");
                } else if ("com.galnovex.u8.ece.utu.login_right_now".equals(action)) {
                    // Starts one immediate login attempt only when the client is disconnected, a
                    // session is running, and no other attempt holds the flag. beginLogining has
                    // already set isLogining at this point.
                    if (!clientEngine.getConnected() && isRunning && beginLogining()) {
                        LoginThread loginThread = new LoginThread();
                        Thread t = new Thread(loginThread);
                        t.start();
                    }
                }
            }
        }
    };
    private String location=null;

    /**
     * The receiver sees only the actions added to this filter, so each action handled in
     * msgReceiver must also appear here.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter("com.galnovex.u8.ece.utu.common.notification");
        filter.addAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener");
        filter.addAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected");
        filter.addAction("com.galnovex.u8.ece.utu.login_info_disabled");
        filter.addAction("com.galnovex.u8.ece.utu.update");
        filter.addAction("com.galnovex.u8.ece.utu.login_right_now");
        filter.addAction("com.galnovex.u8.ece.utu.back_groud_running");
        filter.addAction("com.galnovex.u8.ece.utu.getlocation");
        localBroadcastManager.registerReceiver(msgReceiver, filter);
    }

    private void unregisterBroadcast() {
        localBroadcastManager.unregisterReceiver(msgReceiver);
    }



    /**
     * Fills the log from the current user, MAC address and network type; isManual picks both
     * ActionType and Memo. The send is delayed on a Handler bound to the calling thread's looper:
     * 10000 ms when no location has arrived yet, so a getlocation broadcast can fill it, otherwise
     * 500 ms. The runnable reads location when it runs and then resets it to null, so the next log
     * waits for a fresh value.
     */
    private void sendLoginLog(boolean isManual)
    {
        final MobileLogContract logContract=new MobileLogContract();
        logContract.UserId = clientEngine.getCurrentUserID();
        logContract.MacAddress=appBase.getMacAddress();
        logContract.ActionType=isManual?"login":"relogin";
        logContract.NetType=appBase.getNetworType();
        logContract.Memo=isManual?"Manual":"Reconnect";

        // Wait longer when no location has arrived yet
        int t=0;
        if(location==null)
        {
            t=10*1000;
        }
        else
        {
            t=500;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                logContract.Location=location;
                Log.d(TAG,location);
                clientEngine.getUserManager().sendLogInfo(logContract);
                location=null;
            }
        }, t);

    }

    /**
     * Called only from the retry loop and LoginThread. Returns at once if the user was pushed or
     * kicked out or there is no network; config is loaded from UserConfigData when not yet set. On
     * success, credentials are persisted and the session is marked inited and running, then a
     * UTUBackTaskListener decides on the background notification. Failures broadcast login_failed,
     * but only outside background mode.
     */
    private void login() {
        Log.d(TAG, "login...");
        if(isOut)
        {
            return;
        }
        if (appBase == null) {
            appBase = UTUAppBase.getUTUAppBase();
        }
        if (clientEngine == null) {
            clientEngine = new UTUClient(appBase);
        }
        if (!appBase.checkNetWork()) return;
        if (userConfig == null) {
            UserConfigData utuUserConfig = new UserConfigData(appBase.getContext());
            userConfig = utuUserConfig.getUserConfig();
        }
        LoginToken token = new LoginToken();
        token.OnlineState = userConfig.onlineState;
        token.DeviceInfo = appBase.getDeviceInfo();
        try {
            LoginReturnInfoContract lrt = clientEngine.login(userConfig.server, userConfig.userId, userConfig.password, token);
            if (lrt != null && lrt.LoginResult == LoginResultEnum.Succeed) {
                Log.d(TAG, "login success...");
                saveSettings();
                // The server's user ID replaces the entered one before the config is saved. Later
                // reloads and backTaskRunning therefore look up the resolved ID.
                userConfig.userId = clientEngine.getCurrentUserID();
                UserConfigData utuUserConfig = new UserConfigData(appBase.getContext());
                utuUserConfig.save(userConfig.toHashMap());
                // setIsInited ends the retry loop. setIsRunning(true) starts no new loop when the
                // session is already running, and starts one if it was not.
                setIsInited(true);
                setIsRunning(true);
                UTUBackTaskListener backTaskListener = new UTUBackTaskListener();
                backTaskListener.start();
                return;
            }else if(lrt!=null)
            {
                if (isBackTask) return;
                // The failure message is the server's ErrorMsg here, an empty string when no
                // result came back, or the exception message in the catch block.
                Intent intent = new Intent();
                intent.setAction("com.galnovex.u8.ece.utu_login_failed");
                intent.putExtra("com.galnovex.u8.ece.utu_login_failed_msg", lrt.ErrorMsg);
                if (localBroadcastManager != null) {
                    localBroadcastManager.sendBroadcast(intent);
                }
            }else
            {
                if (isBackTask) return;
                Intent intent = new Intent();
                intent.setAction("com.galnovex.u8.ece.utu_login_failed");
                intent.putExtra("com.galnovex.u8.ece.utu_login_failed_msg", "");
                if (localBroadcastManager != null) {
                    localBroadcastManager.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            if (isBackTask) return;
            Intent intent = new Intent();
            intent.setAction("com.galnovex.u8.ece.utu_login_failed");
            intent.putExtra("com.galnovex.u8.ece.utu_login_failed_msg", e.getMessage());
            if (localBroadcastManager != null) {
                localBroadcastManager.sendBroadcast(intent);
            }
            return;
        }
    }

    /**
     * Writes the Login_Default profile, the same store the update branch reads, and marks the
     * first run as done.
     */
    private void saveSettings() {
        SharedPreferencesLogin sl = new SharedPreferencesLogin(appBase.getContext(), "Login_Default");
        sl.setRealUserId(clientEngine.getCurrentUserID());
        sl.setServerId(clientEngine.getServerID());
        sl.setServer(userConfig.server);
        sl.setUserId(userConfig.userId);
        sl.setPassword(userConfig.password);
        sl.setIsStart(true);
        sl.setIsFirst(false);
    }

    /**
     * Opens the PortalUI activity, loaded by class name, on tab 1 with the disconnect type by
     * sending a PendingIntent from the service context. A missing class or a cancelled intent is
     * only printed; otherwise the shared notification is then removed.
     */
    private void disconnected(DisconnectTypeEnum disconnectType) {
        try {
            Intent intent = new Intent();
            intent.putExtra("currentTabId", 1);
            intent.putExtra("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener.Key", disconnectType);
            intent.setAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, Class.forName("com.brinemex.u8ma.portal.PortalUI"));
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pi.send();
            notificationManager.cancel(2321);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch pattern as disconnected, but targets MainActivity on tab 0 and passes the
     * server's message.
     */
    private void loginInfoDisabled(String msg) {
        try {
            Intent intent = new Intent();
            intent.putExtra("currentTabId", 0);
            intent.putExtra("com.galnovex.u8.ece.utu.login_info_disabled.msg", msg);
            intent.setAction("com.galnovex.u8.ece.utu.login_info_disabled");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, Class.forName("com.galnovex.u8.ece.utu.activity.MainActivity"));
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pi.send();
            notificationManager.cancel(2321);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    // --后台服务
    private boolean isAppOnForeground() {
        // True when any process whose name starts with the package name has IMPORTANCE_FOREGROUND,
        // so processes with a ':' suffix count too. A null list from the system counts as
        // background.
        appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.startsWith(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the ongoing background notification. The display name is looked up once from ChatData
     * by the configured userId and cached in userName until setIsRunning(false) clears it. With no
     * person record, the title falls back to the fixed app label. Tapping opens LoginActivity as
     * the launcher entry with SINGLE_TOP.
     */
    private void backTaskRunning() {
        if (Utils.isNullOrEmpty(userName)) {
            if (userConfig == null) {
                UserConfigData utuUserConfig = new UserConfigData(this.getApplicationContext());
                userConfig = utuUserConfig.getUserConfig();
            }
            ChatData cd = new ChatData(this);
            PersonInfo pi = cd.getPersonInfo(userConfig.userId);
            cd.close();
            if (pi != null) {
                userName = pi.UserName;
                if (pi.CustomInfo == null) pi.CustomInfo = new PersonCustomInfo();
            }

        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            intent.setClass(this.getApplication(), Class.forName("com.brinemex.u8ma.UI.LoginActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification nc = getBackTaskRunningNotification(pi, !Utils.isNullOrEmpty(userName) ? userName : "U8+", getString(R.string.UUBackTask));
        notificationManager.notify(2321, nc);
    }

    /**
     * Ongoing, so it cannot be swiped away, and auto-cancelled when tapped; it is posted on the
     * push_channel channel.
     */
    private Notification getBackTaskRunningNotification(PendingIntent intent, String Title, String Content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push_channel");
        builder.setContentTitle(Title);
        builder.setContentText(Content);
        builder.setLargeIcon(((BitmapDrawable) getResources().getDrawable(com.brinemex.u8ma.portal.framework.R.drawable.app_icon_android)).getBitmap());
        builder.setSmallIcon(com.brinemex.u8ma.portal.framework.R.drawable.statusbar_icon_tips_u8);
        builder.setContentIntent(intent);
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * Builds the background message notification from the payload, the user's sound and preview
     * settings, and the counts gathered since the last clear.
     */
    private void showNotification(NotificationInfoContract nic) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push_channel");
        builder.setLargeIcon(((BitmapDrawable) getResources().getDrawable(com.brinemex.u8ma.portal.framework.R.drawable.app_icon_android)).getBitmap());
        builder.setWhen(nic.time);
        builder.setOngoing(true);
        builder.setAutoCancel(true);

        if (userConfig == null) {
            UserConfigData utuUserConfig = new UserConfigData(this.getApplicationContext());
            userConfig = utuUserConfig.getUserConfig();
        }
        if (userConfig != null) {
            // The UU sound type plays the raw resource named msg from this package; other types
            // use the system default sound.
            if (userConfig.isSound) {
                if (userConfig.soundType == NewMsgNotificationSoundType.UU) {
                    Uri alarmSound = Uri.parse("android.resource://" + this.getPackageName() + "/" + Utils.getRawId(getApplicationContext(), "msg"));
                    builder.setSound(alarmSound);
                } else {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }
            // setDefaults replaces the whole defaults mask, so when vibration is on, the
            // default-sound flag is added back here for non-UU sound. The custom UU sound set with
            // setSound is not part of that mask and stays.
            if (userConfig.isVibrate) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE | (userConfig.isSound && userConfig.soundType != NewMsgNotificationSoundType.UU ? Notification.DEFAULT_SOUND : 0));
            }
        }

        // The sender of this message is added to its own list so it is counted too.
        if (!nic.sourceIDList.contains(nic.sourceID)) {
            nic.sourceIDList.add(nic.sourceID);
        }
        for (String name : nic.sourceIDList) {
            if (msgCount.containsKey(name)) {
                msgCount.put(name, msgCount.get(name) + 1);
            } else {
                msgCount.put(name, 1);
            }
        }
        // allCount adds the accumulated per-source counts to the messages the payload reports
        // beyond one per listed source. Example: nic.msgCount 5, list [a, b], counts before {a:2};
        // after the loop {a:3, b:1}, so allCount = 5 - 2 + 3 + 1 = 7.
        allCount = nic.msgCount - nic.sourceIDList.size();
        for (int i : msgCount.values()) {
            allCount += i;
        }

        // With message preview off, the sender and text are replaced by a generic count line,
        // which appears in the ticker.
        if (userConfig != null && !userConfig.isShowMessage) {
            nic.sourceName = "U8+";
            nic.summaryMsg = String.format(getString(R.string.youGetSomeMessages), allCount);
            builder.setTicker(new String(nic.summaryMsg));
        } else {
            builder.setTicker(String.format("%1$s:%2$s", new String(nic.sourceName), new String(nic.summaryMsg)));
            // With one sender, the title becomes that sender's name with the total. With several
            // senders, the title is fixed and the text gives the sender count and total;
            // nic.sourceName and summaryMsg are overwritten to match.
            if (msgCount.size() == 1) {
                if (msgCount.get(nic.sourceID) >= 1) {
                    String srcNm = new String(nic.sourceName);
                    nic.sourceName = String.format(getString(R.string.someMessages), srcNm, allCount);
                    builder.setContentTitle(String.format(getString(R.string.someMessages), srcNm, allCount));
                }
            } else {
                nic.sourceName = "U8+";
                nic.summaryMsg = String.format(getString(R.string.someUsersSendSomeMessages), msgCount.size(), allCount);
                builder.setContentTitle("U8+");
                builder.setContentText(String.format(getString(R.string.someUsersSendSomeMessages), msgCount.size(), allCount));
            }
        }

        Intent intent = nic.intent;
        // The payload's own intent is used only for a single sender. Several senders, or no
        // intent, open PortalUI on tab 1; if that class cannot be loaded, nothing is posted.
        if (intent == null || msgCount.size() > 1) {
            try {
                intent = new Intent();
                intent.putExtra("currentTabId", 1);
                intent.setClass(this.getApplication(), Class.forName("com.brinemex.u8ma.portal.PortalUI"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, whose extras are replaced by the latest intent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        builder.setSmallIcon(com.brinemex.u8ma.portal.framework.R.drawable.statusbar_icon_tips_u8);

        Notification notification = builder.build();
        // Cancelling and then notifying on id 2321 replaces either the background-running
        // notification or the previous message notification with this one.
        notificationManager.cancel(2321);
        notificationManager.notify(2321, notification);
    }

    /**
     * When either side exceeds 72, each axis is scaled independently to exactly 72, so the aspect
     * ratio is not kept: 144x96 gives factors 0.5 and 0.75, both yielding 72. The source bitmap is
     * recycled, so the caller must use only the returned one. Bitmaps within 72 on both sides come
     * back unchanged.
     */
    private Bitmap resetBitmapSize(Bitmap oldBitmap) {
        if (oldBitmap.getWidth() > 72 || oldBitmap.getHeight() > 72) {
            int width = oldBitmap.getWidth();
            int height = oldBitmap.getHeight();
            float scaleWidth = ((float) 72) / width;
            float scaleHeight = ((float) 72) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
            oldBitmap.recycle();
            return newBitmap;
        }
        return oldBitmap;
    }

    /**
     * Reads the public static icon field of the platform's internal R$id class by reflection and
     * caches it. On failure it stays 0, and the next call tries again.
     */
    private int getBigIconId() {
        if (bigIconId == 0) {
            try {
                Class<?> cls = Class.forName("com.android.internal.R$id");
                Field field = cls.getField("icon");
                field.setAccessible(true);
                bigIconId = field.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bigIconId;
    }

    public void setPhoto(final int type, final String src) {
    }

    /**
     * Type 0 treats src as a drawable name and scales the result. Any other type looks up the
     * stored user photo by name and decodes its bytes only when PhotoType is 1. When no bitmap
     * results, it falls back to the statusbar_noticeicon drawable, also scaled.
     */
    private Bitmap getPhoto(int type, String src) {
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
        }
        Bitmap bm = null;
        if (type == 0) {
            int id = Utils.getDrawableId(getApplicationContext(), src);
            bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
            bm = resetBitmapSize(bm);
        } else {
            PersonCustomInfo pci = PhotoData.getInstance(getApplicationContext()).getUserPhotoByName(src);
            if (pci.PhotoType == 1 && pci.PhotoImage != null) {
                bm = Utils.Bytes2Bimap(pci.PhotoImage, options);
            }
        }
        if (bm == null) {
            bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), Utils.getDrawableId(getApplicationContext(), "statusbar_noticeicon"));
            bm = resetBitmapSize(bm);
        }
        return bm;
    }

    // 判断网络连接状态
    private boolean isSocketConnected(String serverId) {
        // Blocking reachability probe for the server's host and port, called only from the two
        // login runners. It connects with a 20 s timeout and closes the socket in finally. A
        // refused connection sleeps 15 s before returning false, which spaces out retries. A
        // timeout or other error returns false at once, and an empty server ID returns false
        // without connecting.
        if (Utils.isNullOrEmpty(serverId)) return false;
        Socket socket = new Socket();
        try {
            IPAddressInfo ipInfo = ClientEngineBase.getUTUSeverIpInfo(serverId);
            socket.connect(new InetSocketAddress(ipInfo.HostName, ipInfo.Port), 1000 * 20);
            return true;
        } catch (ConnectException e) {
            Log.e("isSocketConnected", e.getMessage());
            try {
                Thread.sleep(1000 * 15);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        } catch (SocketTimeoutException e) {
            Log.e("isSocketConnected", e.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("isSocketConnected", e.getMessage());
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * One-off login attempt started by the login_right_now action after beginLogining succeeded.
     * It rechecks the session and the connection after the probe, which can take seconds, then
     * clears isLogining.
     */
    class LoginThread implements Runnable {
        @Override
        public void run() {
            setIsLogining(true);
            if (userConfig == null) {
                UserConfigData utuUserConfig = new UserConfigData(getApplicationContext());
                userConfig = utuUserConfig.getUserConfig();
            }
            if (isRunning && isSocketConnected(userConfig.server) && !clientEngine.getConnected()) {
                login();
            }
            setIsLogining(false);
        }
    }

    /**
     * Total unread count computed by showNotification for the latest message notification.
     */
    int allCount = 0;

    /**
     * Retry loop started by setIsRunning(true). While the session runs and is not initialised, it
     * tries a login whenever the client is disconnected and beginLogining grants the flag, then
     * waits 10 s. A successful login sets isInited and ends the loop; setIsRunning(false) ends it
     * too.
     */
    class UTUClientListenser extends Thread {
        @Override
        public void run() {
            while (isRunning && !isInited) {
                try {
                    if (isRunning && !getIsLogining()) {
                        if (clientEngine != null && !clientEngine.getConnected() && beginLogining()) {
                            setIsLogining(true);
                            if (userConfig == null) {
                                UserConfigData utuUserConfig = new UserConfigData(getApplicationContext());
                                userConfig = utuUserConfig.getUserConfig();
                            }
                            if (isSocketConnected(userConfig.server)) {
                                login();
                            }
                            setIsLogining(false);
                        }
                        Thread.sleep(1000 * 10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * One-shot check of the foreground state. Returning to the foreground after background mode
     * cancels the shared notification and clears the counts on the main looper, where the receiver
     * also changes msgCount. The first switch to background sets isBackTask and posts the running
     * notification if isShowIcon is on; repeated checks in the same state do nothing more.
     */
    class UTUBackTaskListener extends Thread {
        @Override
        public void run() {
            try {
                if (isAppOnForeground()) {
                    if (isBackTask) {
                        notificationManager.cancel(2321);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                msgCount.clear();
                            }
                        });
                    }
                    isBackTask = false;
                } else {
                    if (!isBackTask) {
                        isBackTask = true;
                        if (userConfig != null && userConfig.isShowIcon) {
                            backTaskRunning();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
