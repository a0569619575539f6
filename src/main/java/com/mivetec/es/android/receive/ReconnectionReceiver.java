/*
 * A broadcast receiver that answers each reconnection broadcast by creating a partial wake lock
 * and handing it to the engine connection's reconnect call. The engine it uses can be replaced
 * through setEngine.
 */
package com.mivetec.es.android.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;

import org.apache.log4j.Logger;

public class ReconnectionReceiver extends BroadcastReceiver
{
    private Logger log = Logger.getLogger(ReconnectionReceiver.class);

    private RapidPassiveEngine engine;

    public RapidPassiveEngine getEngine()
    {
        return engine;
    }

    public void setEngine(RapidPassiveEngine engine)
    {
        this.engine = engine;
    }

    public ReconnectionReceiver(RapidPassiveEngine engine)
    {
        this.engine = engine;
    }

    public void onReceive(Context context, Intent intent)
    {
        log.debug("Receive reconnection Broadcast");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock is only created here, not acquired; acquiring and releasing it is left to
        // reconnect.
        final PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "reconnection ro relogon");

        engine.getCnxn().reconnect(lock);
    }
}
