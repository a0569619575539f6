/*
 * Retargets the Intent passed as the first argument at ApprovalHistoryActivity and starts it, so
 * the caller's extras carry over; a null Intent does nothing.
 */
package com.brinemex.u8ma.task;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.ExportModuleLoader;

import wa.android.task.activity.ApprovalHistoryActivity;

public class ApprovalHistoryLoader implements ExportModuleLoader  {
	@Override
	public void execute(FragmentActivity activity, String type, Object... args) {
		Intent intent = (Intent) args[0];
		if(intent != null){
			intent.setClass(activity, ApprovalHistoryActivity.class);
			activity.startActivity(intent);
		}
	}
}
