/*
 * Turns a broadcast carrying the show-notification action into a status-bar notification with
 * vibration and a green flashing light. Tapping it opens the portal login activity. A static
 * counter records how many such broadcasts have arrived in the process, and from the second one on
 * the running total goes into the title.
 */
package wa.android.crmpush.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinemex.u8ma.utils.CommonMethodHandler;
import com.brinemex.u8ma.utils.NotificationUtil;

import wa.u8.crm.mk.R;

public final class SpriteNotificationReceiver extends BroadcastReceiver {
	private String mPartMessage = "条消息";
	/**
	 * Static, so the count is shared by every receiver instance and lasts for the life of the
	 * process.
	 */
	public static  int mMaessagedAccount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (Contants.ACTION_SHOW_NOTIFICATION.equals(intent.getAction())) {
			// 推送消息内容，这里不作处理
			intent.getStringExtra("notificationMessage");
			
			NotificationManager mNotificationManager = NotificationUtil.getNotificationManager(context);

			// 通知的图标
			final int icon = R.drawable.crm_icon;
			// 通知出现的时间
			final long when = System.currentTimeMillis();
			final Notification mNotification = new Notification(icon, "U8CRM", when);

			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			mNotification.defaults |= Notification.DEFAULT_LIGHTS;
			mNotification.ledARGB = 0xff00ff00;
			mNotification.ledOnMS = 300;
			mNotification.ledOffMS = 1000;

			mNotification.flags |= 0x01;// Notification.FLAG_SHOW_LIGHTS 使用LED灯闪光
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
			mNotification.flags |= 0x02;// Notification.FLAG_ONGOING_EVENT 使通知显示正在运行状态
			mNotification.flags |= 0x20;// Notification.FLAG_NO_CLEAR 不能被清除
		
			mNotification.number = 1;
			// Example: on the third broadcast the counter is 2, so the title reads U8CRM发送3条消息.
			// The first broadcast leaves the title unset.
			if(mMaessagedAccount>0){
				mNotification.extras.putCharSequence(Notification.EXTRA_TITLE, "U8CRM"+"发送"+(mMaessagedAccount+1)+mPartMessage);
			}
			mMaessagedAccount++;
			Intent notificationIntent = new Intent(context, CommonMethodHandler.getPortalLoginActivity());
			notificationIntent.putExtra("clearmesssageaccount", true);
			notificationIntent.putExtra("isdeletedialog", true);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			mNotification.contentIntent = contentIntent;
			// Using the icon resource as the id means each new notification replaces the previous
			// one instead of stacking.
			mNotificationManager.notify(icon, mNotification);
		}
	}
}
