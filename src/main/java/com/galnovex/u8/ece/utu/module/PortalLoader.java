/*
 * A module loader that ignores its Module argument and always opens ConferenceMemberAddActivity
 * from the given activity.
 */
package com.galnovex.u8.ece.utu.module;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.ConferenceMemberAddActivity;
import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.entity.Module;

public class PortalLoader implements ModuleLoader{

    @Override
    public void load(Module module, FragmentActivity activity) {

        Intent intent = new Intent(activity, ConferenceMemberAddActivity.class);
        // The title extra is the int string resource id, not the resolved text.
        intent.putExtra("title", R.string.createLinkGroup);

        activity.startActivity(intent);
    }
}
