/*
 * Supplies the portal tab for messaging: its unselected, selected and forbidden icons, a fixed
 * key, a display name, and the fragment shown when the tab opens. Each icon getter reads the
 * drawable from the current App's resources on every call.
 */
package com.brinemex.u8ma.uu.integration;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.galnovex.u8.ece.utu.MessageMainFragment;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.uuintegration.R;

public class MessageFrame extends PortalFrame {

	public static final String KEY = "MESSAGE";

	@Override
	public Drawable getImage() {
		return App.current().getResources().getDrawable(R.drawable.tabbar_icon_recentlychat_unselected);

	}

	@Override
	public Drawable getActiviteImage() {
		return App.current().getResources().getDrawable(R.drawable.tabbar_icon_recentlychat_selected);
	}

	@Override
	public Drawable getforbiddenImage() {
		return App.current().getResources().getDrawable(R.drawable.tabbar_icon_recentlychat_forbidden);
	}

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public String getName() {
		return "消息";
	}

	@Override
	public Fragment getFrameView() {
		// A fresh fragment is built on each call; nothing here caches it.
		return new MessageMainFragment();
	}

}
