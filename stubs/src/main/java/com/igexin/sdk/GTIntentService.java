// Stand-in for the Getui push SDK's GTIntentService: the app's service that receives what the
// push SDK has for it. The stand-in's PushManager (and anything playing the push server, e.g. a
// test) starts it with an Intent whose extras carry one event: EXTRA_MESSAGE (a GTTransmitMessage
// or a GTCmdMessage), EXTRA_CLIENT_ID, EXTRA_ONLINE or EXTRA_PID.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
	public static final String EXTRA_MESSAGE = "com.igexin.sdk.extra.MESSAGE";
	public static final String EXTRA_CLIENT_ID = "com.igexin.sdk.extra.CLIENT_ID";
	public static final String EXTRA_ONLINE = "com.igexin.sdk.extra.ONLINE";
	public static final String EXTRA_PID = "com.igexin.sdk.extra.PID";

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra(EXTRA_PID)) {
			onReceiveServicePid(this, intent.getIntExtra(EXTRA_PID, 0));
		}
		if (intent.hasExtra(EXTRA_CLIENT_ID)) {
			onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
		}
		if (intent.hasExtra(EXTRA_ONLINE)) {
			onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
		}
		Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message instanceof GTTransmitMessage) {
			onReceiveMessageData(this, (GTTransmitMessage) message);
		} else if (message instanceof GTCmdMessage) {
			onReceiveCommandResult(this, (GTCmdMessage) message);
		}
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

	public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
