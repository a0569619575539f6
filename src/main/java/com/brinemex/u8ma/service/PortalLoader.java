/*
 * Routes service module keys to their screens by filling one Intent and starting it at the end.
 * Object-list modules also get extras that control the home and add buttons, the icon title, the
 * source app and the class id. The add button is enabled only when the server reports certain
 * abilities. AuditWorkFlow and message hand off to the product manager's public-module loading,
 * while Solution and Activity create the CRM loader by reflection and pass the module on. Keys
 * that match nothing, including by default parameter, show a "no new module" dialog and return.
 */
package com.brinemex.u8ma.service;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.core.App;

import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.utils.WADialogUtils;
import wa.android.constants.PortalMessageInfo;
import wa.android.mobileservice.common.WAServiceListActivity;
import wa.android.mobileservice.consume.ConsumeActivity;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.android.mobileservice.partapply.PartApplyListActivity;
import wa.android.mobileservice.product.activity.ProductSearchableActivity;
import wa.android.mobileservice.settle.SettleActivity;
import wa.android.mobileservice.worksheet.WorkSheetListActivity;

public class PortalLoader implements ModuleLoader {

	@Override
	public void load(com.brinemex.u8ma.entity.Module module, FragmentActivity context) {
		Log.d("TAG","跳转正常"+module.getAppId()+"--"+module.getImageKey()+"--"+module.getKey()+"--"+module.getName() + "--"+module.getClass().getName());
		// A null or empty key returns silently, with no dialog.
		if(TextUtils.isEmpty(module.getKey())){
			return;
		}
		// Every routing branch fills this same intent, and a single startActivity call below
		// launches it.
		Intent intent= new Intent();
		//根据ModuleKey，跳入对应模块的主菜单
		if("Worksheet".equals(module.getKey())){  //工单
			intent.setClass(context, WorkSheetListActivity.class);
		}else if("PartApply".equals(module.getKey())){//配件申领
			intent.setClass(context, PartApplyListActivity.class);
		}else if("PartConsume".equals(module.getKey())){//配件耗料
			intent.setClass(context, ConsumeActivity.class);
		}else if("ServiceSettle".equals(module.getKey())){//服务结算
			intent.setClass(context, SettleActivity.class);
		}else if ("Product".equals(module.getKey())) {//产品信息
			intent.setClass(context, ProductSearchableActivity.class);
		}else if ("FinalUser".equals(module.getKey())) {//最终用户档案
			intent.setClass(context, WAObjectListActivity.class);
			intent.putExtra("WAObjectListActivityshowhome", "N");
			// showadd is "Y" when the server reports either ability and "N" otherwise, so the list
			// can hide its add action on servers without them.
			if (App.context().getServer().hasAbility("v1250_CRM_201712")||
					App.context().getServer().hasAbility("v1300_CRM_FinalUser")) {
				intent.putExtra("WAobjectListActivityshowadd", "Y");
			}else {
				intent.putExtra("WAobjectListActivityshowadd", "N");
			}
			intent.putExtra("iconname","最终用户档案");
			intent.putExtra("fromAppId", "SERVICE");
			intent.putExtra("WAObjectListClassid", module.getKey());
		}else if ("ServiceRequest".equals(module.getKey())) {//服务请求
			intent.setClass(context, WAServiceListActivity.class);
			intent.putExtra("WAObjectListActivityshowhome", "N");
			if (App.context().getServer().hasAbility("v1250_CRM_201711") ||
					App.context().getServer().hasAbility("v130_CRM_201801")) {
				intent.putExtra("WAobjectListActivityshowadd", "Y");
			}else {
				intent.putExtra("WAobjectListActivityshowadd", "N");
			}
			intent.putExtra("iconname","服务请求");
			intent.putExtra("fromAppId", "SERVICE");
			intent.putExtra("WAObjectListClassid", module.getKey());
		}else if("Asset".equalsIgnoreCase(module.getKey())){//服务产品
			intent.setClass(context, WAObjectListActivity.class);
			intent.putExtra("WAObjectListActivityshowhome", "N");
			intent.putExtra("WAobjectListActivityshowadd", "N");
			intent.putExtra("iconname","服务产品");
			intent.putExtra("fromAppId", "SERVICE");
			intent.putExtra("WAObjectListClassid", module.getKey());
		}else if("Task".equalsIgnoreCase(module.getKey()) 
				|| "DispatchTask.Widget".equalsIgnoreCase(module.getKey()) || module.getKey().equals("AuditTask.Widget")){//任务
			intent.setClass(context, MytaskHpActivity.class);
		}else if(module.getKey().equals("AuditWorkFlow")) {
			PortalMessageInfo messageInfo = new PortalMessageInfo("TaskMainActivity", PortalMessageInfo.PRODUCTFROMSERVICE);
			App.productManager().loadPublicModule(context, PortalMessageInfo.PRODUCTFROMMTR,
					"TaskList", PortalMessageInfo.PRODUCTFROMSERVICE, messageInfo);
		} 
		else if (module.getKey().equals("Solution")) {
			try {//知识库
				// The CRM loader is created by class name. Any failure, such as a missing class or
				// a failed instantiation, is printed and no dialog is shown.
				Class cls = Class.forName("com.brinemex.u8ma.crm.PortalLoader");
				ModuleLoader loader = (ModuleLoader) cls.newInstance();
				loader.load(module, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(module.getDefaultParam().equals("CRMOBJECT")){//服务自定义服务模块动态列表	
			intent.setClass(context, WAObjectListActivity.class);	
			intent.putExtra("WAObjectListClassid", module.getKey());	
			intent.putExtra("fromAppId", "SERVICE");
			intent.putExtra("WAObjectListActivityshowhome", "N");
		}else if("message".equalsIgnoreCase(module.getKey())) {
			PortalMessageInfo messageInfo = new PortalMessageInfo("MessageMainActivity", module.getAppId());
			App.current().getProductManager().loadPublicModule(context,
					PortalMessageInfo.PRODUCTFROMMTR, "TaskList", module.getAppId(), messageInfo);
		}else if("Activity".equals(module.getKey())){
			try {
				Class cls = Class.forName("com.brinemex.u8ma.crm.PortalLoader");
				ModuleLoader loader = (ModuleLoader) cls.newInstance();
				loader.load(module, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			// Returning here keeps the empty intent from being started.
			WADialogUtils.showNoNewodule(context);
			return;
		}
		// A failure to start the activity is logged and not passed to the caller.
		try {
			context.startActivity(intent);
		}catch (Exception e){
			Log.d("TAG","ERROR:"+e.toString());
		}
	}

}
