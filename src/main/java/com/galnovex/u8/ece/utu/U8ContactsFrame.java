/*
 * Describes the contacts tab of the portal: a fresh UUFragment as its content, three tab icons for
 * unselected, selected and disabled states, the key "CONTACTS" and the display name 通讯录.
 */
package com.galnovex.u8.ece.utu;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.galnovex.u8.ece.utu.activity.fragment.UUFragment;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.core.App;

public class U8ContactsFrame extends PortalFrame {

    public static final String KEY = "CONTACTS";

    @Override
    public Fragment getFrameView() {
        // Each call returns a new fragment; a caller that needs one instance must keep it.
        return new UUFragment();
    }

    @Override
    public Drawable getImage() {
        // Icons come from App.current(), so the application must exist before these getters run.
        return App.current().getResources().getDrawable(R.drawable.tabbar_icon_contactst_unselected);
    }

    @Override
    public Drawable getActiviteImage() {
        return App.current().getResources().getDrawable(R.drawable.tabbar_icon_contancts_selected);
    }

    @Override
    public Drawable getforbiddenImage() {
        return App.current().getResources().getDrawable(R.drawable.tabbar_icon_contactst_forbidden);
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getName() {
        return "通讯录";
    }
}
