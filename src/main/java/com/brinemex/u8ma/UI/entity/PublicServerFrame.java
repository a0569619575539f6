/*
 * Describes one portal tab whose page is a ConnectionPublicFragment and whose icons for the
 * unselected, selected and forbidden states come from the app's resources.
 */
package com.brinemex.u8ma.UI.entity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.ConnectionPublicFragment;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.core.App;

public class PublicServerFrame extends PortalFrame {

    /**
     * A new fragment is built on every call, so this frame keeps no page instance between calls.
     */
    public Fragment getFrameView() {
        return new ConnectionPublicFragment();
    }

    public Drawable getImage() {
        // Each icon getter loads a fresh drawable through App.current(), so the application object
        // has to exist before the tab bar asks for icons.
        return App.current().getResources().getDrawable(R.drawable.tabbar_icon_apps_unselected);
    }

    @Override
    public Drawable getActiviteImage() {
        return App.current().getResources().getDrawable(R.drawable.tabbar_icon_apps_selected);
    }

    @Override
    public Drawable getforbiddenImage() {
        return App.current().getResources().getDrawable(R.drawable.tabbar_icon_apps_forbidden);
    }


    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getName() {
        return "云平台";
    }

}
