/*
 * Opens a detail screen in another module when a portal message asks for it. execute takes the
 * message from the first argument and hands it to toCRMActivity. That method reads the activity
 * type and parameter map from the message and picks one target screen by comparing the type with
 * fixed strings. For most types it checks a permission code with WAPermission first. When the
 * check passes it fills one Intent with extras and starts the screen, and when it fails it shows a
 * short "no permission" toast.
 */
package com.brinemex.u8ma.crm;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brinemex.u8ma.component.ExportModuleLoader;

import java.util.Map;

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.WABaseApp;
import wa.android.common.crm.CommonMethodHandler;
import wa.android.constants.PortalMessageInfo;
import wa.android.contact.activity.ContactDetailActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.staffaction.activity.ActionDetailActivity;
import wa.android.order.activity.EmployeeDetailActivity;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.product.activity.ProductContentActivity;
import wa.android.quotation.QuotationDetailActivity;
import wa.android.receipt.activity.ReceiptDetailActivity;
import wa.android.shipments.activity.ShipmentDetailActivity;
import wa.u8.crm.mk.R;

/**
 * 产品之间跳转
 *
 */
public class ToCRMActivityLoader implements ExportModuleLoader{

	/**
	 * Callers must pass at least one argument, and the first must be a PortalMessageInfo or null.
	 * An empty array throws on the index and a different type throws on the cast. A null message
	 * does nothing.
	 */
	@Override
	public void execute(FragmentActivity activity, String key, Object ...params) {
		PortalMessageInfo msgInfo = (PortalMessageInfo) params[0];
		if (msgInfo != null) {
			toCRMActivity(activity,msgInfo );
		}
	}

	private void toCRMActivity(FragmentActivity activity,PortalMessageInfo msgInfo) {
		Intent intent = new Intent();
		// The activity type picks the target screen, and the parameter map supplies the extras:
		// item id, title, value and refer mark.
		String className = msgInfo.getActivityType();
		Map<String, String> params = msgInfo.getParameters();
		// Without a parameter map nothing is started and no toast is shown.
		if (params != null){
			String aItemId = params.get("aItemId");
			String titleString = params.get("titleString");
			String aItemValue = params.get("aItemValue");
			String aReferMark = params.get("aReferMark");
			// An activity type that matches none of the branches below falls through without any
			// effect.
			if("getCustomerDetail".equals(className)){
				if(WAPermission.isPermissible("CB0201_04")){
					intent.putExtra("request_vo", className);
					intent.putExtra("customerid", aItemId);
					intent.putExtra("data", aItemId);
					intent.putExtra("isvisibalerightbtn", false);
					intent.putExtra("type", "0");
					intent.putExtra("title", titleString);
					intent.putExtra("referFlag", true);
					// The flag is true only when the calling activity is exactly the worksheet
					// detail screen. Any other caller gets false.
					if(activity.getComponentName().getClassName()
							.equals("wa.android.mobileservice.worksheet.WorkSheetDetailActivity")){
						intent.putExtra("isFromWorkSheetDetailActivity", true);
					}else{
						intent.putExtra("isFromWorkSheetDetailActivity", false);
					}
					// setFlags replaces any earlier flags with this single read-URI grant.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setClass(activity, CustomerDetailActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				
			}  else if("getActionDetail".equals(className)){
				if(WAPermission.isPermissible("CB08_03")){
					intent.putExtra("request_vo", className);
					intent.putExtra("data", aItemId);
					intent.putExtra("type", "0");
					intent.putExtra("title", titleString);
					intent.putExtra("name", aItemValue);
					intent.putExtra("crter", aReferMark);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setClass(activity, ActionDetailActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				 
			} else if("getContactDetail".equals(className)){
				if(WAPermission.isPermissible("CB0301_04")){
					intent.putExtra("request_vo", className);
					intent.putExtra("contactid", aItemId);
					intent.putExtra("title", titleString);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					if(activity.getComponentName().getClassName()
							.equals("wa.android.mobileservice.worksheet.WorkSheetDetailActivity")){
						intent.putExtra("isFromWorkSheetDetailActivity", true);
					}else{
						intent.putExtra("isFromWorkSheetDetailActivity", false);
					}
					intent.setClass(activity, ContactDetailActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				
			} else if("getLeadDetail".equals(className)){
				if(WAPermission.isPermissible("CB0101_04")){
					intent.putExtra("request_vo", className);
					intent.putExtra("leadid", aItemId);
					intent.putExtra("title", titleString);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.setClass(activity, ClueDetailActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				 
			} else if("getOrderDetail".equals(className)){
				// The extras are filled and the class is set before the permission check. If the
				// check fails, the Intent is built but never started.
				intent.putExtra("request_vo", className);
				intent.putExtra("OrderId", aItemId);
				intent.putExtra("title", titleString);
				// The value is inverted. "Y" gives false, while any other value or a missing one
				// gives true.
				intent.putExtra("referFlag", !"Y".equals(params.get("referFlag")));
				intent.putExtra("isNoShowFocuse",true);
				intent.setClass(activity, OrderDetailActivity.class);
				// The source app picks both the permission code and the isFromProduct tag. A
				// message from the order app needs "SA03010104" and gets "sales". A message from
				// any other app needs "CB0401_03" and gets "crm".
				if(WABaseApp.APP_ID_ORDER.equals(msgInfo.getFromAppId())){
					if(WAPermission.isPermissible("SA03010104")){
						intent.putExtra("isFromProduct", "sales");
						activity.startActivity(intent);
					}else{
						ShowNoAuthority(activity);
					}
				}else{
					if(WAPermission.isPermissible("CB0401_03")){
						intent.putExtra("isFromProduct", "crm");
						activity.startActivity(intent);
					}else{
						ShowNoAuthority(activity);
					}
				}
				
			} else if("getPersonDetail".equals(className)){
				
				// This is the one Intent branch without a permission check, so the employee screen
				// always opens.
				intent.putExtra("request_vo", className);
				intent.putExtra("SalesManId", aItemId);
				intent.putExtra("title", titleString);
				intent.putExtra("editable", false);
				intent.putExtra("referFlag", true);
				intent.setClass(activity, EmployeeDetailActivity.class);
				activity.startActivity(intent);
		
			} else if("getProductDetail".equals(className)){
				if(WAPermission.isPermissible("CB050601")){
					intent.putExtra("request_vo", className);
					intent.putExtra("ProductId", aItemId);
					intent.putExtra("title", titleString);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.putExtra("Focus", false);
					intent.putExtra("pduName", aItemValue);
					intent.setClass(activity, ProductContentActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				
			} else if("getSaleChanceDetail".equals(className)){
				
				if(WAPermission.isPermissible("MK0201_04")){
					intent.putExtra("request_vo", className);
					intent.putExtra("id", aItemId);
					intent.putExtra("title", titleString);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.setClass(activity, SaleChanceDetailActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				
			} else if("getReceiptDetail".equals(className)){
				
				if(WAPermission.isPermissible("AR22101")){
					intent.putExtra("request_vo", className);
					intent.putExtra("voucherid", aItemId);
					intent.putExtra("title", titleString);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.putExtra("Focus", false);
					intent.setClass(activity, ReceiptDetailActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				
			} else if("getDispatchDetail".equals(className)) {
				
				if(WAPermission.isPermissible("SA03020104")){
					intent.putExtra("request_vo", className);
					intent.putExtra("voucherid", aItemId);
					intent.putExtra("title", titleString);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.setClass(activity, ShipmentDetailActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				
			} else if(ActionTypes.GETLEADLIST.equals(className)){
				
				// The lead list uses the same permission code as the lead detail branch, but it
				// opens the lead main screen instead.
				if(WAPermission.isPermissible("CB0101_04")){
					intent.putExtra("request_vo", className);
					intent.putExtra("id", aItemId);
					intent.putExtra("title", titleString);
					intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.setClass(activity, ClueMainActivity.class);
					activity.startActivity(intent);
				}else{
					ShowNoAuthority(activity);
				}
				
			}else if ("getQuotationDetail".equals(className)) {
				
				if(WAPermission.isPermissible("MK0213_01")){
					intent.putExtra("request_vo", className);
					intent.putExtra("quotationId", aItemId);
					intent.putExtra("title", titleString);
				    intent.putExtra("editable", false);
					intent.putExtra("referFlag", true);
					intent.setClass(activity, QuotationDetailActivity.class);
					activity.startActivity(intent);					
				}else{
					ShowNoAuthority(activity);
				}
			}else if ("WA_SYS_ACTIONTYPE_VIEWMAP".equals(className)) {

				// The map branch makes no permission check and does not use the prepared Intent.
				// It passes the item id and value straight to the shared map helper.
				CommonMethodHandler.intentCommonMapActivity(activity, aItemId, aItemValue);
			}
		}
	}

	/**
	 * The toast text comes from the no_permission string resource of the current activity and is
	 * shown for the short duration.
	 */
	private void ShowNoAuthority(FragmentActivity activity) {
		Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show(); //你没有权限访问.
	}

}
