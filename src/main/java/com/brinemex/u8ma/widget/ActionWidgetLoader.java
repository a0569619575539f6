/*
 * Produces the home-widget count of today's schedule entries. update asks component WA00027,
 * action searchSchedule, for the current month's schedule. It then takes the count of the day
 * whose date string equals today's and hands it to the listener. The count is kept through the
 * inherited setCount/getCount. Clicking loads the widget's own module.
 */
package com.brinemex.u8ma.widget;

import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.WidgetLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import nc.vo.wa.component.routine.Scheday;
import nc.vo.wa.component.routine.ScheduleInfoVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.uiframework.MADialog;

public class ActionWidgetLoader extends NoteWidgetLoader {

	/**
	 * The month format builds the query value; the day format is compared with each returned day's
	 * date string.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
	@Override
	public void update(final com.brinemex.u8ma.entity.Module widget,WidgetLoader.WidgetUpdateListener listener) {
		WAComponentInstanceVO ins = new WAComponentInstanceVO();
		ins.setComponentid("WA00027");
		ins.appendAction("searchSchedule").appendParameter("qrytime", monthFormat.format(new Date()));
		MARequest request = new MARequest();
		request.send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), ins, new MARequestListener() {
			
			@Override
			public void onResponse(MAResponse response) {
				// Only response code 1 is handled. Any other code returns silently, and the
				// listener is not called.
				if(response.getCode()==1)
				{
					WAComponentInstancesVO result = (WAComponentInstancesVO) response.getResObject();
					try
					{						
						ResResultVO r = result.getComponent("WA00027").getAction("searchSchedule").getResresulttags();
						if(r.getFlag()==0){
							// The count is reset before scanning, so a month with no entry for
							// today reports 0 and not the earlier count. If several entries match
							// today, the last one wins.
							setCount(0);
							ScheduleInfoVO schedule =(ScheduleInfoVO)r.getResultObject();
							if(schedule!=null){
								for(Scheday scheday: schedule.getScheduleinfo()){
									if(scheday.getSchedaytime().equals(dateFormat.format(new Date()))){
										// Example: an entry for today with account "3" sets the
										// count to 3.
										setCount(Integer.valueOf(scheday.getSchedayaccount()));
									}
								}
							}
							if(listener!=null){
								listener.onUpdate(getCount(), widget);
							}
						}						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onWidgetClick(com.brinemex.u8ma.entity.Module widget,
			FragmentActivity fragmentActivity) {
		try {
			App.productManager().loadModule(widget, fragmentActivity);
		} catch (Exception e) {
			// A module that fails to load shows a dialog with the exception message.
			MADialog.show("无法加载模块", e.getMessage(), fragmentActivity);
		}
	}

	@Override
	protected String getName() {
		return "个行动";
	}

}
