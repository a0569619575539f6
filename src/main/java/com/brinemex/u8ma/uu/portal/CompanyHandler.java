/*
 * Portal action that opens the broadcast message screen when the first argument is non-null, and
 * otherwise shows a not-implemented dialog.
 */
package com.brinemex.u8ma.uu.portal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galnovex.u8.ece.utu.activity.BroadcastMsgActivity;
import com.brinemex.u8ma.component.ActionExecuter;

import wa.android.uiframework.MADialog;

public class CompanyHandler implements ActionExecuter {
	@Override
	public void execute(View view, Object...args) {
		// A null first argument selects the dialog path, where the activity must also be a
		// FragmentActivity for the cast to succeed.
		Object authority = args[0];
		Activity activity = (Activity)view.getContext();
		Intent intent = new Intent(activity, BroadcastMsgActivity.class);

		if (authority != null) {
			activity.startActivity(intent);
		} else {
			MADialog.show("该功能尚未实现", (FragmentActivity) activity);
		}
	}
}
