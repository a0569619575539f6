/*
 * Handles navigation requests from other products into service screens. The first parameter is a
 * PortalMessageInfo, and its activity type picks the target: CRM product detail through the
 * product manager, the worksheet list, worksheet detail, or the dispatch person list. The first
 * three check a user authority code and show a no-permission toast when it is missing. Unknown
 * types show a "not implemented" toast.
 */
package com.brinemex.u8ma.service;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brinemex.u8ma.component.ExportModuleLoader;
import com.brinemex.u8ma.core.App;

import java.util.Map;

import wa.android.constants.PortalMessageInfo;
import wa.android.mobileservice.worksheet.WorkSheetDetailActivity;
import wa.android.mobileservice.worksheet.WorkSheetListActivity;
import wa.android.mobileservice.worksheet.dispatchperson.DispatchpersonListActivity;

import galnovex.u8.ma.mobileservice.R;

public class ToServiceActivityLoader implements ExportModuleLoader {

	@Override
	public void execute(FragmentActivity context, String activityName,
			Object... parameters) {
		// At least one parameter is required, since an empty array throws on this index. A null
		// first parameter is skipped quietly.
		PortalMessageInfo info = (PortalMessageInfo) parameters[0];
		if(info != null){
			toServiceActivity(context, info);
		}
	}
	/**
	 * 页面跳转
	 * @param context
	 * @param messageInfo
	 */
	private void toServiceActivity(FragmentActivity context, PortalMessageInfo messageInfo) {
		Intent intent = new Intent();
		// 操作名称
		String name = messageInfo.getActivityType();
		Map<String, String> parametersMap = messageInfo.getParameters();
		// With no parameter map, nothing opens and no toast is shown.
		if(parametersMap != null){
			String type = parametersMap.get("aReferId");
			String id = parametersMap.get("aItemId");
			String titleString = parametersMap.get("titleString");
			String value = parametersMap.get("aItemValue");
			String aReferMark = parametersMap.get("aReferMark");
			if ("getProductDetail".equals(name)) {// 跳转CRM界面
				// Product detail is delegated to the CRM product only when the user holds this
				// authority, and messageInfo is passed on whole.
				if (App.context().getSession().getUser()
						.hasAuthority("CB050601")) {
					App.productManager().loadPublicModule(context, PortalMessageInfo.PRODUCTFROMCRM,
							"ToCRMActivity", PortalMessageInfo.PRODUCTFROMSERVICE, messageInfo);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
				}
			} else if ("WorksheetList".equals(name)) { // 跳转工单列表
				// The worksheet list and worksheet detail share this authority code.
				if (App.context().getSession().getUser().hasAuthority("TCS0103_04")) {
					intent.setClass(context, WorkSheetListActivity.class);
					// The list gets its related-object filter from the map's subTitle, classId and
					// objectId. isobjrelate is the string "true".
					intent.putExtra("isobjrelate", "true");
					intent.putExtra("releatetitle", parametersMap.get("subTitle"));
					intent.putExtra("worksheet_classid", parametersMap.get("classId"));
					intent.putExtra("worksheet_objectid", parametersMap.get("objectId"));
					context.startActivity(intent);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
				}
			} else if ("Worksheet".equals(name)) { // 跳入工单详情
				if (App.context().getSession().getUser()
						.hasAuthority("TCS0103_04")) {
					intent.setClass(context, WorkSheetDetailActivity.class);
					// Detail uses the item id and item value read from the map above, with a
					// boolean true as the refer-type flag.
					intent.putExtra("objectid", id);
					intent.putExtra("workstheme", value);
					intent.putExtra("worksheetdetailreferType", true);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
				}
			}else if ("Dispatchperson".equals(name)) { //派工人员列表
				// The dispatch person list opens without an authority check, for the worksheet
				// objectId and with the map's message.
				DispatchpersonListActivity.show(context, parametersMap.get("objectId"), "Worksheet", parametersMap.get("message"), false);
			}else {
				Toast.makeText(context, "未实现", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
