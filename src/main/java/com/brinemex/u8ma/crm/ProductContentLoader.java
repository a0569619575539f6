/*
 * Opens the product content screen from an Intent passed as the first extra argument when the
 * permission check passes, otherwise it shows a no-permission toast. It uses
 * startActivityForResult with request code 0, so the calling activity's onActivityResult receives
 * the result under code 0.
 */
package com.brinemex.u8ma.crm;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brinemex.u8ma.component.ExportModuleLoader;

import wa.android.crm.constants.WAPermission;
import wa.android.product.activity.ProductContentActivity;
import wa.u8.crm.mk.R;

public class ProductContentLoader implements ExportModuleLoader {

    @Override
    public void execute(FragmentActivity activity, String id, Object... objects) {
        Intent intent = (Intent) objects[0];
        if(intent != null){
            if (WAPermission.isPermissible("CB050601")) {
                intent.setClass(activity, ProductContentActivity.class);
                activity.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(activity,activity.getResources().getString(R.string.no_permission),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
