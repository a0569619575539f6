/*
 * Holds per-module display options that WebModuleFactory fills in from a module key. The defaults
 * are portrait orientation, not full screen and toolbar shown, so an instance nobody changed
 * describes a plain module.
 */
package com.brinemex.u8ma.browser.module;

import android.content.pm.ActivityInfo;

public class ModuleSettings {

    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //屏幕方向纵向固定：0横向，1竖向
    private boolean mIsFullScreen = false;//是否全屏false ：不是
    private boolean mHideToobar = false;//是否隐藏toolbar  false:不隐藏

    public int getRequestedOrientation() {
        return mOrientation;
    }

    /**
     * Takes an ActivityInfo screen orientation constant, such as SCREEN_ORIENTATION_USER for the
     * report module.
     */
    public void setRequestedOrientation(int orientation) {
        mOrientation = orientation;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        mIsFullScreen = fullScreen;
    }

    public boolean isHideToobar() {
        return mHideToobar;
    }

    public void setHideToobar(boolean hideToolbar) {
        mHideToobar = hideToolbar;
    }
}
