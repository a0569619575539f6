/*
 * Receives one portal push message together with a Context for handling it.
 */
package com.brinemex.u8ma.component;

import android.content.Context;

import com.brinemex.u8ma.push.PortalPushMessage;

public interface MessageHandler {
	
	public void handleMessage(Context context, PortalPushMessage message);

}
