/*
 * Opens a portal workbench module chosen by its key. For "CheckIn" it first asks the WA servlet
 * for the user's attendance setting. It starts CheckInActivity, with that setting in the extras,
 * only when the reply carries flag 0. On any failure it shows a dialog and resets the last module
 * key to an empty string. "CheckTask" is handed to the product manager as a public module of
 * another product, with a message naming attendance as the source. Any other key is mapped to an
 * activity by getIntent, and keys it does not map bring up the no-module dialog.
 */
package com.brinemex.u8ma.hrattendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nc.vo.wa.component.hr.AttendanceSetting;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.utils.WADialogUtils;
import wa.android.constants.PortalMessageInfo;
import wa.android.hr.constants.ActionTypes;
import wa.android.hrattendance.activity.AnnulLeaveMainActivity;
import wa.android.hrattendance.activity.CheckInActivity;
import wa.android.hrattendance.activity.CheckInMainActivity;
import wa.android.hrattendance.activity.LeaveMainActivity;
import wa.android.hrattendance.activity.OvertimeMainActivity;
import wa.android.hrattendance.activity.QueryActivity;
import wa.android.hrattendance.activity.TravelMainActivity;
import wa.android.hrattendance.activity.VacRateMainActivity;
import wa.android.hrattendance.change_checkpoint.activity.ChangeCPMapActivity;
import wa.android.uiframework.MADialog;

/**
 * Portal工作台模块的加载器
 * 
 */
public class PortalLoader implements ModuleLoader {

	/**
	 * Dispatches on item.getKey(). In the check-in branch the activity is started from inside the
	 * request listener, not by load itself.
	 */
	@Override
	public void load(final Module item, final FragmentActivity context) {
		// Check-in needs the server-side attendance setting before its screen can open, so it goes
		// through a request first.
		if ("CheckIn".equals(item.getKey())) {
			// 需要加载签到设置
			MARequest req = new MARequest();
			String servletUrl = App.context().getServer().getUrl(Server.SERVER_SERVLET_WA);
			String userId = App.context().getSession().getUser().getUserName();
			WAComponentInstancesVO waCompInstsVO = new WAComponentInstancesVO();
			// Builds a one-component request: component WAHRATTENDANCE, action
			// GETATTENDANCESETTING, with the current user's name as the userid parameter. The
			// reply is matched on those same two names below.
			waCompInstsVO.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.GETATTENDANCESETTING)
					.appendParameter("userid", userId);
			req.send(servletUrl, waCompInstsVO, new MARequestListener() {
				@Override
				public void onResponse(MAResponse response) {
					// Code 1 is the only transport-level success. Anything else shows the response
					// message and resets the last module key to an empty string.
					if (response.getCode() != 1) {
						MADialog.show("未能加载功能", response.getMessage(), context);
						App.current().getProductManager().setLastModuleKey("");
						return;
					}
					
					//处理返回消息
					WAComponentInstancesVO waComps = response.getResObject(WAComponentInstancesVO.class);
					// Walks every returned component and every action in it. Component and action
					// names are matched without regard to case, and null actions are skipped.
					Iterator<WAComponentInstanceVO> itCompInstances = waComps.getWaci().iterator();
					while(itCompInstances.hasNext()){
						
						WAComponentInstanceVO wai = itCompInstances.next();
						if(wai.getComponentid().equalsIgnoreCase("WAHRATTENDANCE")){
							java.util.List<Action> actions = wai.getActions().getActions();
							
							for (Action ac : actions) {
								if (ac == null) {
									continue;
								}

								if (ac.getActiontype().equalsIgnoreCase(
										ActionTypes.GETATTENDANCESETTING)) {
									
									// 根据返回的状态码判断
									ResResultVO resVO = ac.getResresulttags();
									// Flag 0 is the action-level success. The result object is
									// then cast to AttendanceSetting and passed as a serializable
									// extra under the key attendanceSetting.
									if (resVO.getFlag() == 0) {

										AttendanceSetting setting = (AttendanceSetting) resVO
												.getResultObject();

										// 已存在考勤签到设置，直接打开签到模块
										Intent intent = new Intent(context, CheckInActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("attendanceSetting", setting);
										intent.putExtras(bundle);
										context.startActivity(intent);
										
									}else{
										// A non-zero flag shows the action's own description
										// rather than the response message, and also resets the
										// last module key.
										MADialog.show("未能加载功能", ac.getResresulttags().getDesc(), context);
										App.current().getProductManager().setLastModuleKey("");
									}
									
								}
							}
							
						}
					}
					
				}
			});
		}else if("CheckTask".equals(item.getKey())){
			// The task list belongs to another product. The params carry fromExpenses=Y, and the
			// message names TaskMainActivity with attendance as the source product, while
			// loadPublicModule is asked for module TaskList of PRODUCTFROMMTR.
			Map<String, String>params = new HashMap<String, String>();
			params.put("fromExpenses", "Y");
			
			PortalMessageInfo msg = new PortalMessageInfo("TaskMainActivity", PortalMessageInfo.PRODUCTFROMATTENDANCE, params);
			App.productManager().loadPublicModule(context, PortalMessageInfo.PRODUCTFROMMTR, "TaskList", PortalMessageInfo.PRODUCTFROMATTENDANCE, msg);
		}else {
			// getIntent returns null only for keys it does not map, and that is the only case that
			// shows the no-module dialog.
			Intent intent = getIntent(item, context);
			if (intent != null) {
				context.startActivity(intent);
			} else {
				WADialogUtils.showNoNewodule(context);
			}
		}
	}

	/**
	 * Maps a module key to its activity by exact, case-sensitive comparison. For example, "Leave"
	 * gives LeaveMainActivity, while "leave" falls through to null. No extras are added, so these
	 * screens start without arguments.
	 */
	private Intent getIntent(Module item, FragmentActivity context) {
		Intent intent = new Intent();
		if ("CheckIn".equals(item.getKey())) {
			intent.setClass(context, CheckInActivity.class);
		} else if ("RecordList".equals(item.getKey())) {
			intent.setClass(context, QueryActivity.class);
		} else if ("Leave".equals(item.getKey())) {
			intent.setClass(context, LeaveMainActivity.class);
		} else if ("AnnulLeave".equals(item.getKey())) {
			intent.setClass(context, AnnulLeaveMainActivity.class);
		} else if ("Travel".equals(item.getKey())) {
			intent.setClass(context, TravelMainActivity.class);
		} else if ("CheckInMain".equals(item.getKey())) {
			intent.setClass(context, CheckInMainActivity.class);
		} else if ("ChangeCPMap".equals(item.getKey())) {
			intent.setClass(context, ChangeCPMapActivity.class);
		} else if ("Overtime".equals(item.getKey())) {
			intent.setClass(context, OvertimeMainActivity.class);
		} else if ("VacRate".equals(item.getKey())){
			intent.setClass(context, VacRateMainActivity.class);
		}
		else {
			intent = null;
		}
		return intent;
	}

}
