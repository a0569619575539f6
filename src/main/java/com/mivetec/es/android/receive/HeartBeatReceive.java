/*
 * A broadcast receiver that, on each broadcast, sends a heartbeat through the engine's basic
 * outter on a new thread while holding a partial wake lock, so the CPU stays awake until the send
 * returns. Nothing is sent when the engine reports no connection.
 */
package com.mivetec.es.android.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;

import org.apache.log4j.Logger;

public class HeartBeatReceive extends BroadcastReceiver
{
    private Logger log = Logger.getLogger(HeartBeatReceive.class);

    private RapidPassiveEngine engine;

    public HeartBeatReceive(RapidPassiveEngine engine)
    {
        this.engine = engine;
    }

    public void onReceive(Context context, Intent intent)
    {
        try
        {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "reconnection ro relogon");
            // With reference counting off, the second acquire inside the worker thread does not
            // stack, so the single release in its finally block frees the lock.
            if (lock != null)lock.setReferenceCounted(false);
            if (lock != null)lock.acquire();
            if (engine.connected())
            {
                log.debug("end heardBeater message");
                Thread thread = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            if (lock != null)lock.acquire();
                            engine.getBasicOutter().sendHeartBeatMessage();
                        }
                        finally
                        {
                            if (lock != null && lock.isHeld())lock.release();
                        }
                    };
                };

                thread.start();
            }
            else
            {
                // When not connected, no thread will run to release the lock, so it is released
                // here.
                if (lock != null && lock.isHeld())lock.release();
            }
        }
        catch (Exception e)
        {
            // Any exception here is logged and swallowed, so the receiver returns normally.
            log.info("HeartBeatMessage send failed");
        }
    }
}
