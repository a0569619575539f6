/*
 * Registers the workbench as a portal tab: its key, its display name, three icon states, and a new
 * WorkbenchFragment for each getFrameView call.
 */
package com.brinemex.u8ma.workbench;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.core.App;

public class WorkbenchFrame extends PortalFrame {

    /**
     * The fragment includes this key in its "FRAMENOTIFY" messages so the host can put the badge
     * on this tab.
     */
    public static final String KEY = "WORKBENCH";

    @Override
    public Fragment getFrameView() {
        return new WorkbenchFragment();
    }

    @Override
    public Drawable getImage() {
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
        return KEY;
    }

    @Override
    public String getName() {
        return "工作";
    }

}
