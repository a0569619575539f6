/*
 * Contacts tab definition for the portal's main frame: it supplies the tab title, the CONTACTS
 * key, icons for the normal, selected and disabled states, and the employee list fragment shown in
 * the tab.
 */
package com.brinemex.u8ma.contacts.integration;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.core.App;

import wa.android.fragment.ContactsEmployeeFragment;
import wa.android.u8.contacts.R;

public class ContactsFrame extends PortalFrame {

	public static final String KEY = "CONTACTS";

	@Override
	public Fragment getFrameView() {
		// Returns a new fragment on every call, so a caller that needs to reuse one must keep its
		// own reference.
		return new ContactsEmployeeFragment();
	}

	@Override
	public Drawable getImage() {
		// Resources come from App.current(), so these getters work only after App.onCreate has
		// run.
		return App.current().getResources().getDrawable(R.mipmap.tabbar_icon_contactst_unselected);
	}

	@Override
	public Drawable getActiviteImage() {
		return App.current().getResources().getDrawable(R.mipmap.tabbar_icon_contancts_selected);
	}
	@Override
	public Drawable getforbiddenImage() {
		return App.current().getResources().getDrawable(R.mipmap.tabbar_icon_contactst_forbidden);
	}

	@Override
	public String getName() {
		return "通讯录";
	}

	@Override
	public String getKey() {
		return KEY;
	}

}
