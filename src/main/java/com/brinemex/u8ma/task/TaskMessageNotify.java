/*
 * Parses a task push message whose JSON content must hold account, message and taskid strings. It
 * then shows the text as a toast or posts a system notification. The static block runs once, when
 * the class is first loaded, and registers an app-wide receiver that the login flow later reaches
 * through TASKMESSAGE_NOTIFY_ACTION. Notification ids come from the counter shared with
 * MessageNotify.
 */
package com.brinemex.u8ma.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinemex.u8ma.UI.HuaWeiPushActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.push.MessageNotify;
import com.brinemex.u8ma.push.PortalPushMessage;
import com.brinemex.u8ma.utils.BadgeUtil;
import com.brinemex.u8ma.utils.NotificationUtil;
import com.brinemex.u8ma.view.MAActivity;

import org.json.JSONObject;

import wa.android.task.activity.TaskDetailActivity;
import wa.android.u8.mtr.R;

/**
 * Shows a task push message as a toast while the app is active, otherwise as a notification.
 * Tapping the notification opens HuaWeiPushActivity, which opens the task, or the login first; once
 * logged in, the login broadcasts TASKMESSAGE_NOTIFY_ACTION to the receiver below.
 */
public class TaskMessageNotify {
    private static final String mPartMessage = "条消息";
    /**
     * Raised by one for each notification that notify posts.
     */
    public static int mMaessagedAccount = 0;
    public static final String TASKMESSAGE_NOTIFY_ACTION = "TASKMESSAGE_NOTIFY_ACTION";
    static {
        IntentFilter filter = new IntentFilter(TASKMESSAGE_NOTIFY_ACTION);
        // The receiver is anonymous and no reference to it is kept, so it cannot be unregistered
        // and stays for the life of the application context.
        App.current().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PortalPushMessage message = null;
                String taskid = "";
                try {
                    // The sender must put the PortalPushMessage under the extra "message". A
                    // missing extra, unreadable JSON or a missing key throws, and the broadcast is
                    // dropped.
                    message = intent.getExtras().getParcelable("message");
                    JSONObject jsonObj = new JSONObject(message.getContent());
                    // account and message are read only so that a message missing either one is
                    // rejected.
                    jsonObj.getString("account");
                    jsonObj.getString("message");
                    taskid = jsonObj.getString("taskid");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // When logged in, go straight to the task detail screen. Otherwise start the login
                // screen with the message and isTask, so login can pick the task up again.
                if (App.current().isRunningAndLogin()) {
                    try {
                        Intent taskdetail = new Intent(MAActivity.getTopActivity(), TaskDetailActivity.class);
                        taskdetail.putExtra("taskId", message == null ? "" : taskid);
                        // The receiver's context is not an activity, so a new task is needed to
                        // start the screen.
                        taskdetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(taskdetail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        // The login class is looked up by name at run time; a
                        // ClassNotFoundException is caught and only printed.
                        Intent loginIntent = new Intent(context, Class.forName("com.brinemex.u8ma.UI.LoginActivity"));
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginIntent.putExtra("message", message);
                        loginIntent.putExtra("isTask", true);
                        context.startActivity(loginIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, filter);
    }

    /**
     * Any failure to parse, cast or build is caught at the end, so a broken message shows nothing
     * at all.
     */
    public static void notify(Context context, PortalPushMessage message) {
        try {

            Log.d("AppHttp", "begin notify");
            JSONObject jsonObj = new JSONObject(message.getContent());
            String account = jsonObj.getString("account");
            String content = jsonObj.getString("message");
            // taskid is read only so that messages without it are rejected.
            jsonObj.getString("taskid");
            //App处于就绪状态，不弹出通知，直接在当前页面弹出toast
            if (App.current().isActive()) {
                Log.d("AppHttp", "App isInForeground");
                // The toast appears only with a live session whose login id ends with "@" plus the
                // message account. For example, account "001" matches "user@001" but not
                // "user@0012".
                if (!TextUtils.isEmpty(App.context().getSession().getSessionId()) && App.context().getSession().getUser().getLoginAccount() != null
                        && App.context().getSession().getUser().getLoginAccount().getId().endsWith("@" + account)) {
                    Toast.makeText(App.current().getApplicationContext(), content, Toast.LENGTH_LONG).show();
                    Log.d("AppHttp", "Toast");
                }
            } else {
                Log.d("AppHttp", "App Not isInForeground");
                NotificationManager manager = NotificationUtil.getNotificationManager(context);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"push_channel");
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                builder.setTicker(String.format("%s:%s", "移动U8+", content));    // 第一次提示消息的时候显示在通知栏上
                mMaessagedAccount++;
                builder.setContentText(content);
                builder.setContentTitle("移动U8+");
                // The drawable must be a BitmapDrawable; otherwise the cast throws, the outer
                // catch takes it, and no notification is posted.
                builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.app_icon_android)).getBitmap());
                builder.setSmallIcon(R.drawable.statusbar_icon_tips_u8);
                builder.setAutoCancel(true);

                // The whole message goes into the data query parameter as Gson JSON, URL-encoded
                // so it is safe inside the Uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hwpush://com.brinemex.u8ma/push?data="
                        + Uri.encode(new Gson().toJson(message))), context, HuaWeiPushActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // messageId is shared with MessageNotify and serves as both notification id and
                // request code. Each notification therefore keeps its own message, and
                // FLAG_UPDATE_CURRENT does not overwrite an earlier one.
                MessageNotify.messageId++;
                builder.setContentIntent(PendingIntent.getActivity(context, MessageNotify.messageId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification notification = builder.build();
                // The badge is set to 1 for this notification, not to a running total.
                BadgeUtil.setBadgeCount(context, 1, notification);
                manager.notify(MessageNotify.messageId, notification);
                Log.d("AppHttp", "App Not isInForeground -End");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
