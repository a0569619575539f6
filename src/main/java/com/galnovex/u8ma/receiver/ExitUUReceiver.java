/*
 * A broadcast receiver that shuts down the running UTU app base on any broadcast it receives,
 * ignoring the intent's contents.
 */
package com.galnovex.u8ma.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;

/**
 * 收到广播后退出应用
 */
public class ExitUUReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        exitApp();
    }


    private void exitApp() {
        UTUAppBase utuAppBase = UTUApplication.getUTUAppBase();
        // Does nothing unless an app base exists and is running. The flags are cleared before
        // closeClient and exit, so a repeated broadcast returns at once.
        if (utuAppBase != null && utuAppBase.getIsRunning()) {
            UTUApplication.getUTUApplication().setIsStart(false);
            utuAppBase.setIsRunning(false);
            utuAppBase.closeClient();
            utuAppBase.exit();
        }
    }
}
