/*
 * Opens the screen for a related record described by a Bundle passed as the first extra argument.
 * Its "activitytype" entry picks the target: either the generic object list, which gets its own
 * set of keys, or one of several record screens, which share common keys and add a few of their
 * own. String extras are copied only when non-empty. Any exception during launch is caught and
 * logged.
 */
package com.brinemex.u8ma.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.brinemex.u8ma.component.ExportModuleLoader;

import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.product.activity.SaleOrderActivity;

public class TaskRelationLoader implements ExportModuleLoader {


    @Override
    public void execute(FragmentActivity activity, String id, Object... objects) {
        // A null Bundle, or one with a missing or empty "activitytype", returns early without
        // opening anything.
        Bundle data = (Bundle) objects[0];
        if(data == null) {
            return;
        }
        String actType = data.getString("activitytype");
        if (TextUtils.isEmpty(actType)) {
            return;
        }
        Intent intent = new Intent();

        // All type names are compared case-insensitively, so "waobjectlistactivity" also selects
        // this branch.
        if ("WAObjectListActivity".equalsIgnoreCase(actType)) {
            // TextUtils.isEmpty rejects both null and "", so absent keys never become empty-string
            // extras on the Intent.
            if (!TextUtils.isEmpty(data.getString("WAObjectListClassid"))) {
                intent.putExtra("WAObjectListClassid", data.getString("WAObjectListClassid"));
            }
            if (!TextUtils.isEmpty(data.getString("ISCONNECTION"))) {
                intent.putExtra("ISCONNECTION", data.getString("ISCONNECTION"));
            }
            if (!TextUtils.isEmpty(data.getString("appid"))) {
                intent.putExtra("appid", data.getString("appid"));
            }
            if (!TextUtils.isEmpty(data.getString("relateclassid"))) {
                intent.putExtra("relateclassid", data.getString("relateclassid"));
            }
            if (!TextUtils.isEmpty(data.getString("objectid"))) {
                intent.putExtra("objectid", data.getString("objectid"));
            }
            if (!TextUtils.isEmpty(data.getString("TITLE"))) {
                intent.putExtra("TITLE", data.getString("TITLE"));
            }
            intent.setClass(activity, WAObjectListActivity.class);
        } else {

            if (!TextUtils.isEmpty(data.getString("request_vo"))) {
                intent.putExtra("request_vo", data.getString("request_vo"));
            }
            if (!TextUtils.isEmpty(data.getString("id"))) {
                intent.putExtra("id", data.getString("id"));
            }
            if (!TextUtils.isEmpty(data.getString("title"))) {

                intent.putExtra("title", data.getString("title"));
            }

            // Bundle.getBoolean returns false for a missing key, so "referFlag" is always set and
            // defaults to false.
            intent.putExtra("referFlag", data.getBoolean("referFlag"));

            if ("ClueMainActivity".equalsIgnoreCase(actType)) {
                if (!TextUtils.isEmpty(data.getString("actionid"))) {
                    intent.putExtra("actionid", data.getString("actionid"));
                }
                // Like "referFlag", "editable" defaults to false when the Bundle lacks it.
                intent.putExtra("editable", data.getBoolean("editable"));
                intent.setClass(activity, ClueMainActivity.class);

            }
            // This test is separate from the ClueMainActivity one, but actType can equal only one
            // name. So at most one of these branches, or of the chain below, sets the class.
            if ("SaleChanceDetailActivity".equalsIgnoreCase(actType)) {

                intent.putExtra("isLinkRequest", data.getBoolean("isLinkRequest"));
                intent.setClass(activity, SaleChanceDetailActivity.class);
            }
            // An actType that names none of these screens leaves the Intent with no target class,
            // and whatever startActivity then throws is caught below.
            if ("ActionMainActivity".equalsIgnoreCase(actType)) {
                intent.setClass(activity, ActionMainActivity.class);
            } else if ("SaleOrderActivity".equalsIgnoreCase(actType)) {//订货单
                intent.setClass(activity, SaleOrderActivity.class);
            } else if ("ContactMainActivity".equalsIgnoreCase(actType)) {
                intent.setClass(activity, ContactMainActivity.class);
            } else if ("CustomerMainActivity".equalsIgnoreCase(actType)) {
                intent.setClass(activity, CustomerMainActivity.class);
            }
        }

        // Any launch exception is logged and swallowed, so the caller gets no sign that nothing
        // opened.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d("TAG",
                    "not found activity exception");
            e.printStackTrace();
        }
    }


}
