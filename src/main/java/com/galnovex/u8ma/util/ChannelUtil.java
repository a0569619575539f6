/*
 * Reads string meta-data from this app's manifest entry and checks whether the build's channel
 * value is "monkey".
 */
package com.galnovex.u8ma.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtil {
    public static final String MONKEY_TEST_COMPANY_CODE = "T160265";
    public static final String MONKEY_TEST_ACCOUNT = "(default)@999";
    public static final String MONKEY_TEST_USER = "demo";
    public static final String MONKEY_TEST_PASSWORD = "";

    /**
     * Returns null for a null context or an empty key, when the package manager or the meta-data
     * bundle is missing, when the key is absent, or when the package lookup throws, in which case
     * the stack trace is printed.
     */
    public static String getAppMetaData(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    resultData = applicationInfo.metaData.getString(key);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    public static boolean isMonkey(Context ctx) {
        String channel = getAppMetaData(ctx, "UMENG_CHANNEL");
        // TextUtils.equals is null-safe, so a missing channel gives false.
        return TextUtils.equals("monkey", channel);
    }
}
