/*
 * Base Application that runs FrameWorkConfig.init once the process's Application starts. It offers
 * static helpers that read the app id and version strings from resources through a WABaseActivity.
 * The public static fields hold app ids and version values that any code can read or reassign.
 * getUniMarkString joins the user id, the group id and the server address after
 * WAStringUtil.wafDeleteChar, then passes the result through WAStringUtil.getMD5.
 */
package wa.android.common;

import android.app.Application;

import java.security.NoSuchAlgorithmException;

import wa.android.FrameWorkConfig;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WAStringUtil;
import wa.android.constants.WABaseServers;

public class WABaseApp extends Application {
    public static String APP_ID_CRM = "UCCRM120926C";
    public static String APP_SERVER_NAME = "wa";
    public static String APP_ID_HR = "HRATTENDANCE140122C";
    public static String APP_ID_ORDER = "UPODERPROD120926A";
    public static String APP_ID_SERVICE = "U8CRMSERVICE20140606";
    //额外需要改变的关于版本的
    public static String APP_SRCVER = "3.0";
    public static String APP_TYPE = "Android";
    public static String APP_LV = "1.0";
    public static String APP_HV = "3.0";
    public static String ENTERPRISEID = "";

    @Override
    public void onCreate() {
        System.out.println(" - APP on create");
        super.onCreate();
        FrameWorkConfig.init();
    }

    @Override
    public void onTerminate() {
        System.out.println(" - App on terminate");
        super.onTerminate();
    }

    public static String getAppId(WABaseActivity activity) {
        return activity.getResources().getString(R.string.app_id);
    }

    public static String getAppLv(WABaseActivity activity) {
        return activity.getResources().getString(R.string.app_lv);
    }

    public static String getAppHv(WABaseActivity activity) {
        return activity.getResources().getString(R.string.app_hv);
    }

    public static String getAppSerVersion(WABaseActivity activity) {
        return activity.getResources().getString(R.string.app_serversion);
    }

    //	返回md5值
    public static String getUniMarkString(WABaseActivity activity) {
        // The USER_ID and GROUP_ID preferences are read through the passed activity, so the result
        // changes with them.
        String unicode = activity.readPreference("USER_ID") + activity.readPreference("GROUP_ID") + WAStringUtil.wafDeleteChar(WABaseServers.getServerAddress(activity));
        // If getMD5 throws NoSuchAlgorithmException, the exception is swallowed and the unhashed
        // joined string is returned instead.
        try {
            unicode = WAStringUtil.getMD5(unicode);
        } catch (NoSuchAlgorithmException e) {
        }

        return unicode;
    }
}
