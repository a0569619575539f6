/*
 * Application class that builds the process-wide singletons in onCreate and exposes them
 * statically: the PortalContext with server and session, the frame and product managers, the
 * observer handler and the COMMON shared preferences. Static accessors read instance or
 * SHARED_COMMON, so calling them before onCreate throws a NullPointerException. A
 * lifecycle-callback counter tracks whether any activity is started and broadcasts foreground and
 * background changes. Login, logout and SSO flags and a server-side logout request sit alongside,
 * and navigation to the login or main screen goes through a replaceable
 * LoadAppointActivityListener.
 */
package com.brinemex.u8ma.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.observer.ObserverHandler;
import com.brinemex.u8ma.observer.PortalObservable;
import com.brinemex.u8ma.observer.PortalObserver;
import com.brinemex.u8ma.observer.PortalObserverHandler;
import com.brinemex.u8ma.observer.WAPreferences;
import com.brinemex.u8ma.portal.PortalApp;
import com.brinemex.u8ma.utils.Utils;
import com.brinemex.u8ma.view.OfflineDialogActivity;

import java.util.List;

import nc.vo.wa.component.struct.WAComponentInstanceVO;

import org.litepal.LitePalApplication;

/**
 * 应用上下文
 */
public class App extends LitePalApplication {
    /**
     * 发布前设false
     */
    public static final boolean DEBUG = true;
    public static final String APPID = "U8MAPORTAL";
    public static final boolean LOG2SD = true;

    /**
     * 单例，使App可以跨组件使用
     */
    protected static App instance;

    /**
     * Set in onCreate by initPortalObserver from PortalObserverHandler.getInstence with the
     * application context.
     */
    public static PortalObserverHandler pObserverHandler;
    private PortalContext context;
    private PortalFrameManager frameManager;//主界面模块菜单管理器
    private ProductManager productManager;
    private LoadAppointActivityListener loadAppointActivityListener;
    private boolean isActive;
    // 持久化存储使用
    public static final String PREFERENCE_COMMON = "COMMON";
    /**
     * Null until onCreate runs; every static preference read and write goes through it.
     */
    public static SharedPreferences SHARED_COMMON;

    public static final String APP_LOGOUT = "logout";

    public WAPreferences waPreferences;
    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that App.current() and the static accessors work for everything
        // created below.
        instance = this;
        context = new PortalContext();

        // Opens the private COMMON preferences file; readPreference and writePreference use this
        // handle.
        SHARED_COMMON = getApplicationContext().getSharedPreferences(
                PREFERENCE_COMMON, MODE_PRIVATE);
        productManager = new ProductManager();
        frameManager = new PortalFrameManager();
        initPortalObserver();
        waPreferences = new WAPreferences();
        // Default navigation handler; loadAppointAcivity forwards every request to whatever
        // listener is installed here.
        setLoadAppointActivityListener(new PortalApp());
        // the app is active while one of its activities is started
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Number of activities between onStart and onStop; only the 0 to 1 and 1 to 0
            // transitions change isActive. Example: going from activity A to B starts B before A
            // stops, so the count goes 1, 2, 1 and no broadcast fires.
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only the first started activity marks
                // the app active.
                if (started++ == 0) {
                    isActive = true;
                    sendStatusChangedBroadcast(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement compares the new value, so only the last stopped activity marks
                // the app inactive.
                if (--started == 0) {
                    isActive = false;
                    sendStatusChangedBroadcast(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }


    public void initPortalObserver(){
        pObserverHandler=PortalObserverHandler.getInstence(getApplicationContext());

    }

    @Deprecated
    public void initObserver(){
        PortalObservable portalObserver = new PortalObservable();
        new PortalObserver(portalObserver,getApplicationContext());
        ObserverHandler.getInstence().setObserverObject(portalObserver);
    }

    /**
     * Writes the throwable's text and stack frames through Utils.writeExceptionLog, writing
     * ...more and stopping at the first ActivityThread.access frame, then recurses into the cause
     * with a Cause by: prefix. The end marker is written once, after the last cause in the chain,
     * and any exception raised while logging is swallowed.
     */
    private void exception2file(Throwable e, boolean isCause) {
        try {
            String cause = "Cause by: ";
            String end = "*****************************************end*****************************************";
            if (isCause) {
                Utils.writeExceptionLog(cause + e.toString());
            } else {
                Utils.writeExceptionLog(e.toString());
            }
            StackTraceElement[] stackArray = e.getStackTrace();
            for (StackTraceElement stackTraceElement : stackArray) {

                String stackInfo = stackTraceElement.toString();
                if (stackInfo.startsWith("android.app.ActivityThread.access")) {
                    Utils.writeExceptionLog("...more");
                    break;
                }
                Utils.writeExceptionLog(stackInfo);

            }
            Throwable causee = e.getCause();
            if (causee != null) {
                exception2file(causee, true);
            } else {
                Utils.writeExceptionLog(end);
            }
        } catch (Exception e2) {
            return;
        }
    }

    public interface AppCrashListener {
        /**
         * app发生crash时，app回调
         */
        void onAppCrash();
    }

    public static AppCrashListener appCrashListener;

    /**
     * 读取偏好设置内容
     *
     * @param key
     * @return
     */
    public static String readPreference(String key) {
        // Returns null when the key was never written.
        return SHARED_COMMON.getString(key, null);
    }

    /**
     * 读取偏好设置内容
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String readPreference(String key, String defaultValue) {
        return SHARED_COMMON.getString(key, defaultValue);
    }

    /**
     * 写偏好设置内容，写入速度慢，需要异步
     *
     * @param key
     * @param value
     */
    public static void writePreference(String key, String value) {
        SharedPreferences.Editor edit = SHARED_COMMON.edit();
        edit.putString(key, value);
        // commit writes synchronously on the calling thread, so a caller on the main thread blocks
        // until the file is saved.
        edit.commit();
    }

    public PortalContext getPortalContext() {
        return context;
    }

    public PortalFrameManager getPortalFrameManager() {
        return frameManager;
    }

    public ProductManager getProductManager() {
        return productManager;
    }

    public static App current() {
        return instance;
    }

    /**
     * Dereferences the singleton, so it throws if called before onCreate; the returned context's
     * server and session stay null until initialised.
     */
    public static PortalContext context() {
        return instance.context;
    }

    public static PortalFrameManager frameManager() {
        return instance.frameManager;
    }

    public static ProductManager productManager() {
        return instance.productManager;
    }

    public LoadAppointActivityListener getLoadAppointActivityListener() {
        return loadAppointActivityListener;
    }

    public void setLoadAppointActivityListener(LoadAppointActivityListener loadAppointActivityListener) {
        this.loadAppointActivityListener = loadAppointActivityListener;
    }

    /**
     * 加载指定的Activity页面
     *
     * @param context
     * @param activityType
     * @param params
     */
    public void loadAppointAcivity(Context context, LoadAppointActivityListener.ActivityType activityType, Object... params) {
        // Delegates to the installed listener, by default the PortalApp set in onCreate; if
        // setLoadAppointActivityListener has been given null, this throws.
        loadAppointActivityListener.loadAppointActivity(context, activityType, params);
    }

    /**
     * 指定加载各个页面的回调接口
     */
    public interface LoadAppointActivityListener {

        public enum ActivityType {
            LOGIN,
            MAIN
        }

        /**
         * 加载指定的Activity页面
         *
         * @param context
         * @param activityType
         * @param params
         */
        void loadAppointActivity(Context context, ActivityType activityType, Object... params);

    }

    @Override
    public void onTerminate() {
        System.out.println(" - App on terminate");
        super.onTerminate();
    }

    /**
     * 系统掉线处理
     *
     * @param error_code 错误码
     */
    public void offLine(int error_code) {
        // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an activity,
        // starts the dialog; the error code travels as the offLineType extra.
        Intent intent = new Intent(getApplicationContext(), OfflineDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("offLineType", error_code);
        startActivity(intent);
    }

    /**
     * True from the first activity start until the last activity stop, as tracked by the lifecycle
     * counter.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Unlike isActive, this asks ActivityManager for this process's importance, and returns false
     * when no running process matches the package name.
     */
    public boolean isInForeground(){
        String packageName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(packageName)) {
                return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Sends a system-wide broadcast with the foreground or background action, and in both cases a
     * local UTU_BACK_GROUD_RUNNING broadcast that carries no direction flag.
     */
    private void sendStatusChangedBroadcast(boolean isActive) {
        Intent intent = new Intent();
        if (isActive) {
            intent.setAction(APP_TO_FOREGROUND_ACTION);
        } else {
            intent.setAction(APP_TO_BACKROUND_ACTION);
        }
        sendBroadcast(intent);
        Intent intent2 = new Intent(UTU_BACK_GROUD_RUNNING);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
    }

    public static final String UTU_BACK_GROUD_RUNNING = "com.galnovex.u8.ece.utu.back_groud_running";
    public static final String APP_TO_FOREGROUND_ACTION = "APP_TO_FOREGROUND_ACTION";
    public static final String APP_TO_BACKROUND_ACTION = "APP_TO_BACKROUND_ACTION";


    public static void setLogout(boolean isLogout){
        // Stored as 1 or 0; isLogout treats any other value, including a missing key, as false.
        writePreference(APP_LOGOUT,isLogout?"1":"0");
    }

    /**
     * 是否为注销过来的
     * @return
     */
    public static boolean isLogout(){
        if(TextUtils.equals("1", readPreference(APP_LOGOUT))){
            return true;
        }else{
            return false;
        }
    }

    public static void logout(MARequestListener listener) {

        WAComponentInstanceVO paramObj = new WAComponentInstanceVO();

        // Returns without sending a request or calling the listener when no login account is set,
        // so a caller waiting on the listener gets no callback.
        if (App.context().getSession().getUser().getLoginAccount() == null) {
            return;
        }

        paramObj.setComponentid("WA00001");
        paramObj.appendAction("logout");
        MARequest req = new MARequest();
        // Posts the logout action for component WA00001 to the server URL for SERVER_SERVLET_WA;
        // the outcome arrives through listener.
        req.send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), paramObj, listener);
    }

    /**
     * Changed only through setLogined, and starts as false in each new process.
     */
    private boolean isLogined = false;

    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }
    public boolean isRunningAndLogin() {
        return isLogined;
    }

    public static  void isLogin(){

    }

    /**
     * 是否为单点登录
     */
    private boolean isSSOLogin = false;

    public void setSSOLogin(boolean isSSOLogin){
        this.isSSOLogin = isSSOLogin;
    }

    public boolean isSSOLogin(){
        return this.isSSOLogin;
    }

    @Deprecated
    public void deleteObserver(){
    }
}
