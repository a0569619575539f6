package com.mivetec.es.android.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;

/**
 * Tells the connection whether the device has a network; when one comes back it reconnects.
 */
public class NetworkReceive extends BroadcastReceiver
{
    private RapidPassiveEngine engine;

    public NetworkReceive(RapidPassiveEngine engine)
    {
        this.engine = engine;
    }

    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        engine.getCnxn().setNetworkState(connected);
        if (connected)
        {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            engine.getCnxn().reconnect(pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "reconnection ro relogon"));
        }
    }
}
