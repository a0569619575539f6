/*
 * Receives callbacks from the push SDK service. Pass-through payloads are parsed from JSON into a
 * PortalPushMessage and rebroadcast inside this app's package with
 * ACTION_RECEIVE_PORTAL_PUSH_MESSAGE. ProductPushReceiver reads the message under the same
 * PUSH_MESSAGE key. Command results are logged by action code, and the notification and
 * online-state callbacks do nothing.
 */
package com.brinemex.u8ma.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.DeviceInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalPushMessageReceiver extends GTIntentService {
	
	public static final String ACTION_RECEIVE_PORTAL_PUSH_MESSAGE="com.brinemex.u8ma.receive.push.message";
	public static final String PUSH_MESSAGE="pushMessage";
	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d("GTIntentService","onReceiveServicePid -> " + pid);
	}
	
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		Log.e("GTIntentService","onReceiveMessageData 收到一条消息 ->" +  (payload == null ? null : new String(payload)));

		// 透传消息的处理

		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

		// The feedback call above runs for every message, even before the payload is checked. A
		// null payload produces no broadcast.
		if (payload != null) {
			String psString = new String(payload);
			Intent intent = new Intent();
			try {
				JSONObject json = new JSONObject(psString);
				String app = null;
				// "app", "account", "badge" and "param" are optional and stay null when absent.
				// "type" and "content" are required: getString throws JSONException when either is
				// missing.
				if (json.has("app")) {
					app = json.getString("app");
				}
				String account = null;
				if(json.has("account")){
					 account = json.getString("account");
				}
				
				String type = json.getString("type");
				String badge = null;
				if(json.has("badge")){
					badge = json.getString("badge");
				}
				String content = json.getString("content");

				String paramJson = null;
				if(json.has("param")){
					paramJson = json.getString("param");
				}
				Log.i("PushMessage",psString);
				Param param = null;
				try {
					// Gson returns null for a null string, so a message without "param" gets a
					// null param. A malformed param is caught here and also leaves param null.
					param = new Gson().fromJson(paramJson, Param.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				PortalPushMessage pmessage = new PortalPushMessage("",
						"", app, type, account,  content, param);
				pmessage.setBadge(badge);
				pmessage.setParam(param);
				intent.putExtra(PUSH_MESSAGE, pmessage);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			intent.setAction(ACTION_RECEIVE_PORTAL_PUSH_MESSAGE);
			// Limits delivery to receivers inside this app's own package.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}


	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.d("GTIntentService","onReceiveClientId -> " + clientid);

		
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			GTNotificationMessage msg) {
		
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			GTNotificationMessage msg) {
		
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d("GTIntentService","onReceiveCommandResult -> " + cmdMessage.toString());
		
		int action = cmdMessage.getAction();
		
		// Each branch casts to the message subtype that goes with its action code. Other codes are
		// only logged by the line above.
		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		}else if ((action == 10010)) {
			bindAliasResult((BindAliasCmdMessage) cmdMessage);
		}else if ((action == 10011)) {
			unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
		} else if ((action == 10006)) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
		
	}
	
	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
   
        Log.d("GTIntentService","setTagResult -> sn:" + sn + " code:" + code);
	}
	
	private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
		String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();
        
        Log.d("GTIntentService","bindAliasResult -> sn:" + sn + " code:" + code);
	}
	
	private void unbindAliasResult(UnBindAliasCmdMessage unbindAliaslCmdMessage) {
		String sn = unbindAliaslCmdMessage.getSn();
        String code = unbindAliaslCmdMessage.getCode();
        
        Log.d("GTIntentService","unbindAliasResult -> sn:" + sn + " code:" + code);
	}

	private void feedbackResult(FeedbackCmdMessage feedbackCmdMessage) {
		String appid = feedbackCmdMessage.getAppid();
        String taskid = feedbackCmdMessage.getTaskId();
        String actionid = feedbackCmdMessage.getActionId();
        String result = feedbackCmdMessage.getResult();
        long timestamp = feedbackCmdMessage.getTimeStamp();
        String cid = feedbackCmdMessage.getClientId();
      
        Log.d("GTIntentService","feedbackResult -> appid:"+appid+" taskid:"+taskid+
        		" actionid:"+actionid+" result:"+result+" timestamp:"+timestamp+" cid:"+cid);
	}

	public String getMacAddress() {
		// Stores the last non-empty Wi-Fi MAC in preferences and returns that stored value when
		// the current read comes back empty. The result can still be empty if nothing was ever
		// stored.
		String mac = DeviceInfoManager.getWifiMac(this);
		if(TextUtils.isEmpty(mac)){
			mac = App.readPreference("deviceinfo.wfaddress");
		}else{
			App.writePreference("deviceinfo.wfaddress", mac);
		}
		return mac;
	}
	
}
