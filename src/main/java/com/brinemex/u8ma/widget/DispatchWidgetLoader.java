/*
 * Produces the home-widget count of today's dispatch tasks for the logged-in user. update asks
 * component WACRMSERVICEQUERY, action getMonthDispatchList, for a range that starts and ends
 * today, filtered by the user's person code. It then reports the value of the returned item keyed
 * by today's date. Clicking opens the product's "Task" module, not the module the widget belongs
 * to.
 */
package com.brinemex.u8ma.widget;

import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.WidgetLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Product;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.uiframework.MADialog;

public class DispatchWidgetLoader extends NoteWidgetLoader {

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void update(final com.brinemex.u8ma.entity.Module widget, WidgetLoader.WidgetUpdateListener listener) {
		WAComponentInstanceVO ins = new WAComponentInstanceVO();
		ins.setComponentid("WACRMSERVICEQUERY");
		// The session user must be present: the person code is read before the request is sent.
		ins.appendAction("getMonthDispatchList")
				.appendParameter("begindate", dateFormat.format(new Date()))
				.appendParameter("enddate", dateFormat.format(new Date()))
				.appendParameter("userid", App.context().getSession().getUser().getPersonCode());
		MARequest request = new MARequest();
		request.send(
				App.context().getServer().getUrl(Server.SERVER_SERVLET_WA),
				ins, new MARequestListener() {

					@Override
					public void onResponse(MAResponse response) {
						// Only response code 1 is processed; other codes leave the count and the
						// listener untouched.
						if (response.getCode() == 1) {
							WAComponentInstancesVO result = (WAComponentInstancesVO) response
									.getResObject();
							try {
								ResResultVO r = result
										.getComponent("WACRMSERVICEQUERY")
										.getAction("getMonthDispatchList")
										.getResresulttags();
								if (r.getFlag() == 0) {
									// The count is reset so that a day missing from the list
									// reports 0. If several items have today's key, the last one
									// decides.
									setCount(0);
									DataItemList list = (DataItemList) r
											.getResultObject();
									if (list != null) {
										// Item keys are compared with today's "yyyy-MM-dd" string.
										// Example: today's item with value "5" sets the count to
										// 5. A non-numeric value throws, which skips the listener.
										for (DataItem item : list.getItems()) {
											if (item.getKey().equals(
													dateFormat.format(new Date()))) {
												setCount(Integer.valueOf(item
														.getValue()));
											}
										}
									}
									if(listener!=null){
										listener.onUpdate(getCount(), widget);
									}
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onWidgetClick(
			com.brinemex.u8ma.entity.Module widget, FragmentActivity fragmentActivity) {
		try {
			// The product is found by the widget's app id. If it is absent, the exception is
			// caught and shown in the "cannot load module" dialog.
			Product p = App.productManager().getProducts().get(widget.getAppId());
			com.brinemex.u8ma.entity.Module module = p.getModuleByKey("Task");		
			App.productManager().loadModule(module, fragmentActivity);
		} catch (Exception e) {
			MADialog.show("无法加载模块", e.getMessage(), fragmentActivity);
		}

	}

	@Override
	protected String getName() {
		return "个派工任务";
	}

}
