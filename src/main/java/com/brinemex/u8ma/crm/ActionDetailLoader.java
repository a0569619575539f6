/*
 * Opens the action detail screen using an Intent handed in as the first extra argument, but only
 * when the permission check passes. Otherwise it shows a no-permission toast, and it does nothing
 * when that Intent is null.
 */
package com.brinemex.u8ma.crm;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brinemex.u8ma.component.ExportModuleLoader;

import wa.android.crm.constants.WAPermission;
import wa.android.staffaction.activity.ActionDetailActivity;
import wa.u8.crm.mk.R;

public class ActionDetailLoader implements ExportModuleLoader {


    @Override
    public void execute(FragmentActivity activity, String id, Object... objects) {
        Intent intent = (Intent) objects[0];
        if(intent != null) {
            if (WAPermission.isPermissible("CB08_03")) {
                // Only the target class is replaced, so any extras the caller put on the Intent
                // reach the detail screen.
                intent.setClass(activity, ActionDetailActivity.class);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
