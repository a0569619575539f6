/*
 * Builds an activity Intent from the PortalMessageInfo passed as the first argument and starts it.
 * getIntent copies the sender's app id when the message asks for it, and every parameter as a
 * string extra. It then picks the target class from the message's activity type. If starting
 * fails, the error is logged instead of thrown.
 */
package com.brinemex.u8ma.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.brinemex.u8ma.component.ExportModuleLoader;

import java.util.Map;
import java.util.Set;

import wa.android.common.utils.WALogUtil;
import wa.android.constants.PortalMessageInfo;
import wa.android.message.activity.MessageDetailActivity;
import wa.android.message.activity.MessageMainActivity;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;

public class TaskListLoader implements ExportModuleLoader {
	@Override
	public void execute(FragmentActivity activity, String type, Object... args) {
		PortalMessageInfo messageInfo = (PortalMessageInfo)args[0];
		if(messageInfo != null){
			Log.d("TAG",messageInfo.toString());
			Intent intent = getIntent(activity,messageInfo);
			// An activity type that matches none of the four names leaves the Intent with no
			// target, so startActivity can throw; this catch keeps that failure from reaching the
			// caller.
			try{
				activity.startActivity(intent);
			}catch (Exception e) {
				WALogUtil.log(TaskListLoader.class, "no found activity exception");
			}
		}
	}

	private Intent getIntent(Context context,PortalMessageInfo message){
		Intent intent = new Intent();
		
		String appId =  message.getFromAppId();
		if(message.isAddAppId()){
			intent.putExtra(PortalMessageInfo.APPID, appId);
		}
		Map<String, String> parameters = message.getParameters();
		if(parameters != null){
			Set<String> keys  =	parameters.keySet();
			for(String key : keys){
				intent.putExtra(key,  parameters.get(key));
			}
		}
		
		String activityName = message.getActivityType();
		// Names are compared without regard to case; any other name leaves the class unset.
		if("TaskMainActivity".equalsIgnoreCase(activityName)){
			intent.setClass(context, TaskMainActivity.class);
			if(message.getParameters() != null){
				// The parameter loop above already stored fromExpenses as the string "Y"; this
				// replaces it with a boolean true under the same key.
				if("Y".equals(message.getParameters().get("fromExpenses"))){
					intent.putExtra("fromExpenses",true);
				}
			}
		}else if("TaskDetailActivity".equalsIgnoreCase(activityName)){
			intent.setClass(context, TaskDetailActivity.class);
		}else if("MessageDetailActivity".equalsIgnoreCase(activityName)){
			intent.setClass(context, MessageDetailActivity.class);
		}else if("MessageMainActivity".equalsIgnoreCase(activityName)){
			intent.setClass(context, MessageMainActivity.class);
		}
		return intent;
	} 
}
