/*
 * Posts incoming portal push messages as one status-bar notification that keeps a running count,
 * and clears that count when the app comes to the foreground or the notification is tapped.
 * Loading the class registers two receivers on the application context. Tapping the notification
 * broadcasts an action that one of those receivers handles, which then reopens the top activity or
 * the login screen. The static counter and the fixed notification ID are shared by every instance,
 * so each new message replaces the notification shown before.
 */
package com.galnovex.u8.ece.utu.base.push;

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

import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.component.MessageHandler;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.push.PortalPushMessage;
import com.brinemex.u8ma.utils.BadgeUtil;
import com.brinemex.u8ma.utils.NotificationUtil;
import com.brinemex.u8ma.view.MAActivity;

public class UUPushMessageHandler implements MessageHandler {

    private static String mPartMessage = "\u6761\u6d88\u606f";
    private static final int PUSH_MESSAGE_LEVEL_ID = 102;

    /**
     * Counts the messages posted since the last clear. pushNotification increments it and clear
     * sets it back to 0.
     */
    public static int mMaessagedAccount = 0;

    static {

        IntentFilter filter = new IntentFilter("APP_TO_FOREGROUND_ACTION");
        App.current().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UUPushMessageHandler.clear();
            }
        }, filter);

        IntentFilter filter1 = new IntentFilter("UTU_PUSH_MESSAGE_NOTIFY_ACTION");
        App.current().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UUPushMessageHandler.clear();

                UUPushMessageHandler.pushClickAction(context);
            }
        }, filter1);

    }

    /**
     * Returns false when the app context, the session or the user is missing.
     */
    private boolean isUUEnabled() {
        if (null == App.context() || null == App.context().getSession()) {
            return false;
        }
        User user = App.context().getSession().getUser();
        return null != user ? user.isUUEnabled() : false;
    }

    @Override
    public void handleMessage(Context context, PortalPushMessage message) {

        // Replaces the static count suffix with the localized resource text before it is used in
        // the title.
        mPartMessage = context.getString(Utils.getStringId(context, "pushalert"));

        // Messages are dropped only when an activity is on screen and the user is not enabled.
        // With no top activity, the message is always posted.
        if (null != MAActivity.getTopActivity()) {
            if (!isUUEnabled()) return;
        }

        pushNotification(context, message);
    }

    public void pushNotification(Context context, PortalPushMessage message) {
        NotificationManager notificationManager =
                NotificationUtil.getNotificationManager(context);

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(context, "push_channel");

        String statusBarTickerText = message.getContent();

        String appName = context.getString(Utils.getStringId(context, "pushname"));

        String baseMessage = context.getString(Utils.getStringId(context, "pushtitle"));
        // The first message shows the plain title. When 2 messages are already counted, the title
        // is the base title, a space, then "3" and the suffix. The count shown is one more than
        // the counter because the increment comes after this line.
        String textgm =
                (mMaessagedAccount > 0) ? baseMessage + " " + (mMaessagedAccount + 1) + mPartMessage
                        : baseMessage;

        ++mMaessagedAccount;

        notificationBuilder.setTicker(String.format("%s:%s", appName, statusBarTickerText));
        notificationBuilder.setContentText(statusBarTickerText);
        notificationBuilder.setContentTitle(textgm);
        notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.app_icon_android)).getBitmap());
        notificationBuilder.setSmallIcon(
                Utils.getDrawableId(context, "statusbar_noticeicon"));
        notificationBuilder.setOngoing(false);
        notificationBuilder.setAutoCancel(true);

        // The number on the notification is the counter after the increment, so it matches the
        // count in the title.
        notificationBuilder.setNumber(mMaessagedAccount);

        Intent settingsIntent = new Intent("UTU_PUSH_MESSAGE_NOTIFY_ACTION");
        // Restricting the broadcast to this package means only this app's receiver for that
        // action, registered in the static block, handles the tap.
        settingsIntent.setPackage(context.getPackageName());
        settingsIntent.putExtra("message", message);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

        Notification notification = notificationBuilder.build();
        // A missing or empty badge uses 1. Any other value is parsed with Integer.valueOf.
        int count = TextUtils.isEmpty(message.getBadge()) ? 1 : Integer.valueOf(message.getBadge());
        BadgeUtil.setBadgeCount(context, count, notification);

        // The fixed ID makes each message replace the previous notification instead of adding a
        // new one.
        notificationManager.notify(PUSH_MESSAGE_LEVEL_ID, notification);
    }

    /**
     * If an activity is on top, it is restarted with NEW_TASK and SINGLE_TOP, which brings it
     * forward. Otherwise the login activity is loaded by class name. In both branches a failure is
     * only printed.
     */
    public static void pushClickAction(Context context) {
        if (MAActivity.getTopActivity() != null) {
            try {
                Intent restartIntent = new Intent(MAActivity.getTopActivity(),
                        MAActivity.getTopActivity().getClass());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(restartIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent restartIntent =
                        new Intent(context, Class.forName("com.brinemex.u8ma.UI.LoginActivity"));
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(restartIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the counter so the next title is the plain title again, and removes the notification.
     */
    public static void clear() {
        mMaessagedAccount = 0;
        NotificationManager notificationManager = (NotificationManager) App.current()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PUSH_MESSAGE_LEVEL_ID);
    }
}
