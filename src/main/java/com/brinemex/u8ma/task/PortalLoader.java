/*
 * Opens the screen for a tapped portal module, and hands push messages on to the task notifier.
 * load picks an activity from the module key, marks the Intent with the product-from extra and
 * starts it, or shows a dialog for keys it does not know. handleMessage passes every push message
 * straight to TaskMessageNotify.notify.
 */
package com.brinemex.u8ma.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.brinemex.u8ma.component.MessageHandler;
import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.push.PortalPushMessage;

import wa.android.common.utils.WADialogUtils;
import wa.android.constants.PortalMessageInfo;
import wa.android.message.activity.MessageMainActivity;
import wa.android.reportform.activity.ReportFormsListActivity;
import wa.android.task.activity.TaskMainActivity;

public class PortalLoader implements ModuleLoader,MessageHandler{
    @Override
    public void load(Module module, FragmentActivity activity) {
        Log.d("TAG", "点击的key" + module.getKey());
        Class clazzActivity;
        // "Task" matches in any letter case, but "AuditTask.Widget" must match exactly; both open
        // TaskMainActivity.
        if (module.getKey().equalsIgnoreCase("Task") || module.getKey().equals("AuditTask.Widget")) {
            clazzActivity = TaskMainActivity.class;
        } else if (module.getKey().equalsIgnoreCase("Message")) {
            clazzActivity = MessageMainActivity.class;
        } else if (module.getKey().equalsIgnoreCase("Report")) {
            clazzActivity = ReportFormsListActivity.class;
        } else {
            // Unknown keys stop here, so no Intent is built or started.
            WADialogUtils.showNoNewodule(activity);
            return;
        }

        Intent intent = new Intent(activity, clazzActivity);
        intent.putExtra(PortalMessageInfo.PRODUCTID, PortalMessageInfo.PRODUCTFROMMTR);
        activity.startActivity(intent);
    }

    @Override
    public void handleMessage(Context context, PortalPushMessage portalPushMessage) {
        TaskMessageNotify.notify(context,portalPushMessage);
    }
}
