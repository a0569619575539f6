// Stand-in for the Getui push SDK's PushManager. There is no push server: the client id that
// the SDK would get from it is the setting `getui.clientid` (a system property; unset: not
// registered, getClientid gives null), and the Getui app id in feedback results is `getui.appid`.
// What the SDK would report to the app's GTIntentService (registration, online state, results of
// bindAlias and sendFeedbackMessage, code "0") is handed to it by starting that service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;

import java.io.Serializable;

public class PushManager {
	public static final String CLIENT_ID_PROPERTY = "getui.clientid";
	public static final String APP_ID_PROPERTY = "getui.appid";

	private static final PushManager INSTANCE = new PushManager();

	private Class<? extends GTIntentService> mIntentService;
	private int mSerial;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Starts the app's push service, which hosts the SDK. */
	public void initialize(Context context, Class<?> userServiceClass) {
		context.startService(new Intent(context, userServiceClass));
	}

	/** The service that gets the SDK's events from now on; it learns the process and client id. */
	public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
		mIntentService = intentService;
		Intent intent = new Intent(context, intentService).putExtra(GTIntentService.EXTRA_PID, Process.myPid());
		String clientId = getClientid(context);
		if (clientId != null) {
			intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
		}
		context.startService(intent);
	}

	/** The client id, or null while the device isn't registered. */
	public String getClientid(Context context) {
		return System.getProperty(CLIENT_ID_PROPERTY);
	}

	/** Turns push on: the app's intent service hears it is online when the device is registered. */
	public void turnOnPush(Context context) {
		deliver(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, getClientid(context) != null));
	}

	/** Binds the device to an alias; false when the device isn't registered. */
	public boolean bindAlias(Context context, String alias) {
		if (getClientid(context) == null) {
			return false;
		}
		deliver(context, message(new BindAliasCmdMessage(String.valueOf(++mSerial), "0")));
		return true;
	}

	/** Reports what the app did with a message; false when the device isn't registered. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		String clientId = getClientid(context);
		if (clientId == null) {
			return false;
		}
		deliver(context, message(new FeedbackCmdMessage(System.getProperty(APP_ID_PROPERTY), taskid,
				String.valueOf(actionid), "0", System.currentTimeMillis(), clientId)));
		return true;
	}

	private static Intent message(Serializable message) {
		return new Intent().putExtra(GTIntentService.EXTRA_MESSAGE, message);
	}

	private void deliver(Context context, Intent event) {
		if (mIntentService != null) {
			context.startService(event.setClass(context, mIntentService));
		}
	}
}
