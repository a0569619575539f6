/*
 * Shows incoming push messages as a toast, a licence dialog or a status-bar notification, and
 * decides what happens when a notification is tapped. Each notification carries a broadcast
 * PendingIntent holding NOTICEMESSAGE_NOTIFY_ACTION, the message and a random token. The static
 * initializer registers, on the application context, the receiver that handles those taps. That
 * receiver opens a licence dialog, an app screen built from the message parameter, the current top
 * activity, or the login screen. Registration happens once, when the class first loads, so
 * App.current() must already be usable at that point.
 */
package com.brinemex.u8ma.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.MessageParameter;
import com.brinemex.u8ma.portal.framework.R;
import com.brinemex.u8ma.utils.BadgeUtil;
import com.brinemex.u8ma.utils.NotificationUtil;
import com.brinemex.u8ma.view.LicenceDialogActivity;
import com.brinemex.u8ma.view.MAActivity;

import java.util.Date;
import java.util.UUID;

public class MessageNotify {
	public static final String KEY_MESSSAGE = "message";
	public static final String NOTICEMESSAGE_NOTIFY_ACTION = "NOTICEMESSAGE_NOTIFY_ACTION";
	/**
	 * Shared by both notification builders and incremented before each use, so the first
	 * notification gets 101 and the next 102. The same number serves as the PendingIntent request
	 * code, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification.
	 */
	public static int messageId = 100; 
	private static final String KEY_NOTIFY_TOKEN = "notify_token";
	/**
	 * A new token is made each time the process starts. Notifications posted before a restart
	 * carry the old token, and tapping them does nothing.
	 */
	private static final String NOTIFY_TOKEN = UUID.randomUUID().toString();
	static {
		IntentFilter filter = new IntentFilter("APP_TO_FOREGROUND_ACTION");
		App.current().registerReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		}, filter);
		
		IntentFilter filter1 = new IntentFilter(NOTICEMESSAGE_NOTIFY_ACTION);
		App.current().registerReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent message_intent) {
				// Only intents built by this class carry the matching token; any other broadcast
				// with this action is dropped here.
				if (!NOTIFY_TOKEN.equals(message_intent.getStringExtra(KEY_NOTIFY_TOKEN))) {
					return;
				}
				PortalPushMessage message = message_intent.getParcelableExtra(KEY_MESSSAGE);
				if(App.current().isRunningAndLogin()){
					boolean canClick = false;
					try {
						//许可消息，弹出对话框
						if (message != null && "3".equals(message.getType())) {
							showLicenceDialog(message.getContent());
							canClick = true;
							// The return still runs the finally block, but canClick is already
							// true, so the top-activity fallback is skipped.
							return;
						}
						//其他应用消息打开应用item
						if (message != null && message.getParam() != null && !TextUtils.isEmpty(message.getParam().parameter)) {
							MessageParameter parameter = new Gson().fromJson(message.getParam().parameter, MessageParameter.class);
							if (parameter != null && "1".equals(message.getParam().handle)) {
								Intent intent = App.productManager().getMessageParameterIntent(context, parameter);
								if (intent != null) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									canClick = true;
								}
							}
							// This also returns when handle is not "1" or no intent was produced.
							// canClick then stays false and the finally block reopens the top
							// activity.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						//未处理时默认打开当前顶层界面
						if (!canClick) {
							try {
								Intent intent = new Intent(MAActivity.getTopActivity(), MAActivity.getTopActivity().getClass());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					try{
					  // When not logged in, the login screen is looked up by class name and
					  // receives the message in the "message" extra.
					  final Intent intent = new Intent(context, Class.forName("com.brinemex.u8ma.UI.LoginActivity"));
					  intent.putExtra("message", message);
					  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  context.startActivity(intent);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, filter1);
	}
	
	/**
	 * 接受到消息通知前台显示Toast，后台显示Notification
	 * @param context
	 * @param msg
	 */
	public static void notify(Context context,PortalPushMessage msg) {
		// In the foreground, a toast appears only if a session id exists and the login account id
		// ends with the message account: an id "01alice" matches account "alice". Otherwise
		// nothing is shown. In the background, a standard notification is posted.
		try {
			String account = msg.getAccount();//接收用户的account
			String content = msg.getContent();
			if (App.current().isActive()) { //检查是否在前台，如果在则Toast，否则弹Notification	
				if(!TextUtils.isEmpty(App.context().getSession().getSessionId()) && App.context().getSession().getUser().getLoginAccount() != null){
				    if(App.context().getSession().getUser().getLoginAccount().getId().endsWith(account)){
				    	Toast.makeText(App.current().getApplicationContext(), content, Toast.LENGTH_LONG).show();
						Log.d("AppHttp", "Toast");
				    }
				}
			}else{
				showNotification(context,msg, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 接受到消息后以自定义布局弹出Notification
	 * @param context
	 * @param msg
	 */
	public static void showNotification(Context context,PortalPushMessage msg) {
		// Unlike the private three-argument overload, this always builds the custom-layout
		// notification.
		try {
			String account = msg.getAccount();//接收用户的account
			String content = msg.getContent();
			sendCustomNotifyType(context, msg, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Standard-layout notification used by notify and DialogNotify when the app is in the
	 * background.
	 */
	private static void showNotification(Context context,PortalPushMessage portalPushMessage, String content) {
		NotificationManager notificationManager = NotificationUtil.getNotificationManager(context);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push_channel");
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		String tickerText = String.format("%s:%s", "移动U8+", content);
		builder.setTicker(tickerText);
		builder.setContentText(content);
		builder.setContentTitle("移动U8+");
		builder.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(R.drawable.app_icon_android)).getBitmap());
		builder.setSmallIcon(R.drawable.statusbar_icon_tips_u8);
		builder.setAutoCancel(true);
		// 用来处理通知被点击后接下来的事件的
		Intent i = new Intent(NOTICEMESSAGE_NOTIFY_ACTION);
		i.setPackage(context.getPackageName());
		i.putExtra(KEY_MESSSAGE, portalPushMessage);
		i.putExtra(KEY_NOTIFY_TOKEN, NOTIFY_TOKEN);
		messageId = messageId + 1;
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, messageId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification notification =  builder.build();
		BadgeUtil.setBadgeCount(context, 1, notification);
		
		notificationManager.notify(messageId, notification);
	}
	
	/**
	 * A background licence message becomes a notification. Tapping it reaches the token receiver,
	 * which shows the dialog for type "3" once the user is logged in.
	 */
	public static void DialogNotify(Context context,PortalPushMessage message) {
		try {
			String msg = message.getContent();
			if (App.current().isActive()) { //检查是否在前台，如果在则弹对话框，否则弹Notification	
				if(!TextUtils.isEmpty(App.context().getSession().getSessionId()) && App.context().getSession().getUser().getLoginAccount() != null){
					 showLicenceDialog(msg);
				}
			}else {
				showNotification(context, message, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Started from the top activity's own context, so no new-task flag is needed. A top activity
	 * must exist.
	 */
	private static void showLicenceDialog(String msg){
		Intent licenceIntent = new Intent(MAActivity.getTopActivity(), LicenceDialogActivity.class);
		licenceIntent.putExtra("dialogcontent", msg);
		MAActivity.getTopActivity().startActivity(licenceIntent);
	}
	public static void clear(){
		// Cancels every notification this app has posted, not only those built here.
		NotificationManager notificationManager = (NotificationManager)App.current().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	@TargetApi(16)
	public static void sendCustomNotifyType(Context aContext, PortalPushMessage message, String content){
		NotificationManager notificationManager = NotificationUtil.getNotificationManager(aContext);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(aContext, "push_channel");
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		RemoteViews rv = new RemoteViews(aContext.getPackageName(), 
				R.layout.customer_notification);
		
		String tickerText = String.format("%s:%s", "移动U8+", content);
		builder.setTicker(tickerText);
		builder.setContentText(content);
		builder.setContentTitle("移动U8+");
		
		//remoteViews类设置自定义notification通知栏内容
		rv.setImageViewResource(R.id.icon_iv, R.drawable.app_icon_android);
		rv.setTextViewText(R.id.title_tv, "移动U8+");
		rv.setTextViewText(R.id.tag_tv, "");
		// The time is fixed when the notification is built and follows the device's 12/24-hour
		// setting.
		rv.setTextViewText(R.id.time_tv, DateFormat.getTimeFormat(aContext).format(new Date()));
		rv.setTextViewText(R.id.content_tv, content); 
		
		builder.setLargeIcon(((BitmapDrawable)aContext.getResources().getDrawable(R.drawable.app_icon_android)).getBitmap());
		builder.setSmallIcon(R.drawable.statusbar_icon_tips_u8);
		builder.setAutoCancel(true);
		builder.setCustomContentView(rv);
		builder.setCustomBigContentView(rv);
		// 用来处理通知被点击后接下来的事件的
		Intent i = new Intent(NOTICEMESSAGE_NOTIFY_ACTION);
		i.setPackage(aContext.getPackageName());
		i.putExtra(KEY_MESSSAGE, message);
		i.putExtra(KEY_NOTIFY_TOKEN, NOTIFY_TOKEN);
		messageId = messageId + 1;
		PendingIntent contentIntent = PendingIntent.getBroadcast(aContext, messageId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification notification =  builder.build();
		BadgeUtil.setBadgeCount(aContext, 1, notification);
		
		notificationManager.notify(messageId, notification);
	}
}
