/*
 * Shows a read-only detail page for one sale-opportunity line item. On creation it reads the
 * object id from the launching intent, sends one "getCRMObject" request for class
 * "OpportunityItem", gathers the field groups from every CRMObject in the reply into
 * detailRowItemVO, and renders them as rows in detailView. The response callback also sets
 * titleString, which the row click listener passes as the "title" extra, so a refer row tapped
 * before the reply arrives sends a null title. Tapping a refer row opens a screen chosen by the
 * row's refer type. A bottom button group can show related-class names, with any names past the
 * third moved into a picker that doAction opens.
 */
package wa.android.salechance.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.WABaseApp;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.picker.WASelectedWindow;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.EllipsizingTextView;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WADetailView;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.WABaseServers;
import wa.android.contact.activity.ContactDetailActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.staffaction.activity.ActionDetailActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.android.order.activity.EmployeeDetailActivity;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.product.activity.ProductContentActivity;
import wa.android.receipt.activity.ReceiptDetailActivity;
import wa.android.shipments.activity.ShipmentDetailActivity;
import wa.u8.crm.mk.R;

public class SaleChanceDetailLineActivity extends BaseDetailActivity implements
		WAButtonGroupView.OnActionListener {

	/**
	 * Collects the WAGroup entries of every CRMObject in the reply; wafParseRowItem turns it into
	 * rows. Groups are only appended here, never removed.
	 */
	WARowItemParseVO detailRowItemVO;

	private WADetailView detailView;

	private EllipsizingTextView themeTitle;

	/**
	 * Name of the last CRMObject in the reply; null until the reply arrives. Used as the "title"
	 * extra of every refer intent and as themeTitle's text.
	 */
	private String titleString;
	private Context context;
	private String classId;
	private String objectId;
	private ScrollView detailScrollView;
	private ProgressDialog progressDlg;
	WARowItemManager waDetailRowItemManger;

	/**
	 * The names of its items become button labels in updateClueDetailViews; while it is null no
	 * button data is set.
	 */
	private ClassList classObjectList;
	private ClassList classCreateList;
	
	/**
	 * Intent extra key; its value "hideattachment" is sent to WAObjectDetailActivity for some
	 * refer class ids.
	 */
	public static final String WAUPLOAD_IS = "WAUploadKey";
	
	private WAButtonGroupView btnGroupView;
	/**
	 * Names beyond the first three, filled only when there are more than four; doAction shows them
	 * in a picker.
	 */
	private String[] selectShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_waobject_detail);

		context = this;
		
		// Both bottom buttons are hidden before the ids are read or any data loads.
		updateButtomButtonStatus();
		
		
		// Both ids come from the launching intent's extras, but only objectid goes into the
		// request.
		classId = this.getIntent().getExtras().getString("classid");
		objectId = this.getIntent().getExtras().getString("objectid");

		// Indeterminate and not cancelable, so the screen stays blocked until one of the request
		// callbacks dismisses it.
		progressDlg = new ProgressDialog(this);// 进度条
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		detailView = (WADetailView) findViewById(R.id.objectdetail_detailView);
		waDetailRowItemManger = new WARowItemManager(this);
		// Each branch maps a refer type to a target screen and the extra key that screen reads the
		// item id from; a type matching no branch does nothing.
		waDetailRowItemManger
				.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

					// Every branch sets "request_vo" to the refer type, and most also send
					// titleString as "title", "editable" false and "referFlag" true.
					@Override
					public void onReferRowClick(String referId,
							String referType, String referMark,
							String itemId, String itemValue,
							TWARowItemIndexPath m_TWARowItemIndexPath,
							String string3, String string4, String string5,
							String string6) {
						Intent intent = new Intent();
						if (("getCustomerDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("customerid", itemId);
							intent.putExtra("data", itemId);
							intent.putExtra("isvisibalerightbtn", false);
							intent.putExtra("type", "0");
							intent.putExtra("title", titleString);
							intent.putExtra("referFlag", true);
							// Only the customer and action branches set this flag.
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setClass(context,
									CustomerDetailActivity.class);
							startActivity(intent);
						} else if (("getActionDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("data", itemId);
							intent.putExtra("type", "0");
							intent.putExtra("title", titleString);
							intent.putExtra("name", itemValue);
							intent.putExtra("crter", referMark);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setClass(context,
									ActionDetailActivity.class);
							startActivity(intent);
						} else if (("getContactDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("contactid", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.setClass(context, ContactDetailActivity.class);
							startActivity(intent);
						} else if (("getLeadDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("leadid", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.setClass(context, ClueDetailActivity.class);
							startActivity(intent);
						} else if (("getOrderDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("OrderId", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.putExtra("isNoShowFocuse", true);
							intent.setClass(context, OrderDetailActivity.class);
							startActivity(intent);
						} else if (("getPersonDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("SalesManId", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.setClass(context, EmployeeDetailActivity.class);
							startActivity(intent);
						} else if (("getProductDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("ProductId", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.putExtra("Focus", false);
							intent.putExtra("pduName", itemValue);
							intent.setClass(context, ProductContentActivity.class);
							startActivity(intent);
						} else if (("getSaleChanceDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("id", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.setClass(context,
									SaleChanceDetailActivity.class);
							startActivity(intent);
						} else if (("getReceiptDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("voucherid", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.putExtra("Focus", false);
							intent.setClass(context, ReceiptDetailActivity.class);
							startActivity(intent);
						}
						else if (("getDispatchDetail").equals(referType)) {
							intent.putExtra("request_vo", referType);
							intent.putExtra("voucherid", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.setClass(context, ShipmentDetailActivity.class);
							startActivity(intent);
						}
						else if (("getCRMObject").equals(referType)) {
							// Worksheet refers do not use the intent; the refer fields go in a
							// map, with "titleString" set to the row's display value rather than
							// the loaded name, and are handed to the product manager as a public
							// module load.
							if (("Worksheet").equals(referId)) {
								Map<String, String> mapparam = new HashMap<String, String>();
								mapparam.put("aReferId", referId);
								mapparam.put("aReferType", referType);
								mapparam.put("aReferMark", referMark);
								mapparam.put("aItemId", itemId);
								mapparam.put("aItemValue", itemValue);
								mapparam.put("titleString", itemValue);
								PortalMessageInfo serviceInfo = new PortalMessageInfo(
										referId,
										PortalMessageInfo.PRODUCTFROMSERVICE,
										mapparam);
								App.productManager().loadPublicModule(
										SaleChanceDetailLineActivity.this,
										PortalMessageInfo.PRODUCTFROMSERVICE,
										"ToServiceActivity",
										PortalMessageInfo.PRODUCTFROMCRM,
										serviceInfo);
							} else {
								intent.putExtra("request_vo", referType);
								intent.putExtra("WAObjectIDKey", itemId);
								intent.putExtra("WAClassIDKey", referId);
								intent.putExtra("title", titleString);
								intent.putExtra("editable", false);
								intent.putExtra("referFlag", true);
								/** 判断是否隐藏Upload */
								if (!(("Worksheet").equals(referId))
										&& !(("EmpDispatch").equals(referId))
										&& !(("Asset").equals(referId))) {

								} else {
									// The Worksheet case is already taken by the branch above, so
									// only "EmpDispatch" and "Asset" reach here; every other class
									// id leaves the extra absent.
									intent.putExtra(WAUPLOAD_IS,
											"hideattachment");
								}
								// Tags the detail screen as opened from the CRM app;
								// "ISCONNECTION" is passed as the string "true", not a boolean.
								intent.putExtra("fromAppId",
										WABaseApp.APP_ID_CRM);
								intent.putExtra("ISCONNECTION", "true");
								intent.setClass(context,
										WAObjectDetailActivity.class);
								startActivity(intent);
							}
						} else if (ActionTypes.GETLEADLIST.equals(referType)) {
							// A lead-list refer opens the lead list screen with the item id under
							// "id".
							intent.putExtra("request_vo", referType);
							intent.putExtra("id", itemId);
							intent.putExtra("title", titleString);
							intent.putExtra("editable", false);
							intent.putExtra("referFlag", true);
							intent.setClass(context, ClueMainActivity.class);
							startActivity(intent);
						}

					}
				});

		// Created before getData so the response callback has a list to add groups to.
		detailRowItemVO = new WARowItemParseVO();

		// The title view is hidden here, yet updateClueDetailViews still writes the loaded name
		// into it.
		themeTitle = (EllipsizingTextView) this.findViewById(R.id.objectdetail_title);
		themeTitle.setMaxLines(2);
		themeTitle.setVisibility(View.GONE);
		// Hides the related list, title line and HTML section, leaving only the detail rows under
		// the "明细信息" heading.
		this.findViewById(R.id.related_list).setVisibility(View.GONE);
		this.findViewById(R.id.detail_titleline).setVisibility(View.GONE);
		this.findViewById(R.id.Detail_Html).setVisibility(View.GONE);
		
		TextView tvTitle = (TextView) findViewById(R.id.detail_titleview);// 加载详细信息标题
		tvTitle.setText("明细信息");
		
		
		getData();
	}
	
	/**
	 * 底部button
	 */
	public void updateButtomButtonStatus() {
		// Labels are set, but both buttons are hidden.
		TextView tvBtnLeft = (TextView) this.findViewById(R.id.tvBtnBottomLeft);
		tvBtnLeft.setText("保存");
		tvBtnLeft.setVisibility(View.GONE);

		TextView tvBtnRight = (TextView) this
				.findViewById(R.id.tvBtnBottomRight);
		tvBtnRight.setText("提交");
		tvBtnRight.setVisibility(View.GONE);
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		// Fixed action bar title; the up button is shown.
		String actionBartitle = "查看销售机会明细行";

		actionBar.setTitle(actionBartitle);
	}
	@Override
	public boolean doAction(String name, int type) {
		// Only a type 3 tap on the "更多..." overflow button opens the picker with the names in
		// selectShow, anchored bottom centre of the root view; all other taps fall through, and
		// the method returns true for every call.
		if (type == 3 && name.equals("更多...")) {
			
			WASelectedWindow sw = new WASelectedWindow(this,selectShow, true,null);
			sw.showAtLocation(this.getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			sw.setOnWADismissListerner(new WASelectedWindow.WADismissListerner() {
				
				@Override
				public void cancelBtClick() {
				}
				
				@Override
				public void commonBtClick(int position) {
				}
			
			});
			
	     }
	    return true;
	}
	private void getData() {

		// Empties the shared StorageProCustomerEntry instance before loading.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		
		// The URL is the configured server address plus the WA servlet path; the body is the
		// single-action request from createAddDetailRequestVO.
		requestVO(WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA, createAddDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse requestVO) {
				// Dismissed first, so the dialog closes even when the reply holds no usable
				// component.
				progressDlg.dismiss();

				WAComponentInstancesVO waComps = requestVO
						.getmWAComponentInstancesVO();
				if (waComps != null) {
					for (WAComponentInstanceVO waComp : waComps.getWaci()) {
						if (waComp != null) {
							// Only "WACRMOBJECT" components and their "getCRMObject" actions are
							// read; null components, null actions and actions without a result are
							// skipped.
							if ("WACRMOBJECT".equals(waComp.getComponentid())) {
								for (Action refreshAction : waComp
										.getActions().getActions()) {
									if (refreshAction != null) {
										if ("getCRMObject"
												.equals(refreshAction
														.getActiontype())) {
											ResResultVO resResult = refreshAction
													.getResresulttags();
											if (resResult == null)
												continue;
											int flag = resResult.getFlag();
											String desc = resResult.getDesc();
											/** 取服务返回中有效部分 */
											if (flag == 0) {
												// With flag 0, every service result's data list is
												// walked and each CRMObject adds all its groups. For
												// example, two objects with 2 and 3 groups give 5
												// groups, and titleString ends as the second
												// object's name.
												for (ServiceCodeRes scRes : resResult
														.getServcieCodesRes()
														.getScres()) {
													for (Object obj : scRes
															.getResdata()
															.getList()) {
														if (obj != null
																&& obj instanceof CRMObject) {
															CRMObject crmObject = (CRMObject) obj;
															if (null != crmObject
																	.getGroups()) {
																for (WAGroup group : crmObject
																		.getGroups()) {
																	detailRowItemVO.waDetailGroupList
																			.add(group);
																}
															}
															titleString = crmObject
																	.getName();
														}
													}
												}
											}
											/** 错误 */
											if (flag != 0) {
												// A nonzero flag shows the server's description in a
												// message dialog; no groups are added for that
												// action.
												showMsgDialog(desc, true);
											}
										}
									}
								}

								// Runs once per "WACRMOBJECT" component after all its actions, so
								// rows are rebuilt even after an error, from whatever groups were
								// gathered.
								updateClueDetailViews();

							}
						}
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse requestVO) {
				// On failure only the dialog closes; the detail view stays empty.
				progressDlg.dismiss();
			}
		});

	}

	private WAComponentInstancesVO createAddDetailRequestVO() {
		// Builds one component ("WACRMOBJECT") holding one action ("getCRMObject") with two
		// parameters: classid "OpportunityItem" and the objectid from the intent.
		WAComponentInstancesVO waComp = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComps = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waComponent = new WAComponentInstanceVO();
		waComponent.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> action = new ArrayList<Action>();

		Action tmpAction = new Action();
		tmpAction.setActiontype("getCRMObject");
		ReqParamsVO tmpParamTagVO = new ReqParamsVO();
		ArrayList<ParamTagVO> tmpList = new ArrayList<ParamTagVO>();
		// The class id is this fixed literal; the classid extra read in onCreate is not used here.
		tmpList.add(new ParamTagVO("classid", "OpportunityItem"));
		tmpList.add(new ParamTagVO("objectid", objectId));
		// Debug log of the id being requested.
		Log.d("syso", "objectId:" + objectId);
		tmpParamTagVO.setParamlist(tmpList);
		tmpAction.setParamstags(tmpParamTagVO);

		action.add(tmpAction);

		actions.setActions(action);
		waComponent.setActions(actions);
		waComps.add(waComponent);
		waComp.setWaci(waComps);
		return waComp;
	}

	public void updateClueDetailViews() {
		// Clears old rows first so a rebuild does not stack rows on earlier ones.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		
		
		// The title is only replaced when a CRMObject supplied a name.
		if ((titleString != null)) {
			themeTitle.setText(titleString);
		}
		
		String[] str = null;
		// One label per related-class item; the group is made visible only when there is at least
		// one.
		if (classObjectList != null) {
			str = new String[classObjectList.getItems().size()];
			if (str.length != 0) {
				btnGroupView.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < str.length; i++) {
				str[i] = classObjectList.getItems().get(i).getName();
			}
		} else {
			str = new String[0];
		}

		// One to four names get one background drawable per button. With zero names no branch
		// matches, so setData is not called.
		if (str.length <= 4) {
			if (str.length == 1) {
				btnGroupView.setData(str,
						new int[] { R.drawable.relatebutton1of1 },
						new int[] { R.drawable.relatebutton1of1 },
						SaleChanceDetailLineActivity.this);
			} else if (str.length == 2) {
				btnGroupView.setData(str, new int[] {
						R.drawable.relatebutton1of2,
						R.drawable.relatebutton2of2 }, new int[] {
						R.drawable.relatebutton1of2,
						R.drawable.relatebutton2of2 },
						SaleChanceDetailLineActivity.this);
			} else if (str.length == 3) {
				btnGroupView.setData(str, new int[] {
						R.drawable.relatebutton2of3,
						R.drawable.relatebutton1of3,
						R.drawable.relatebutton3of3 }, new int[] {
						R.drawable.relatebutton2of3,
						R.drawable.relatebutton1of3,
						R.drawable.relatebutton3of3 },
						SaleChanceDetailLineActivity.this);
			} else if (str.length == 4) {
				btnGroupView.setData(str, new int[] {
						R.drawable.relatebutton1of4,
						R.drawable.relatebutton2of4,
						R.drawable.relatebutton3of4,
						R.drawable.relatebutton4of4 }, new int[] {
						R.drawable.relatebutton1of4,
						R.drawable.relatebutton2of4,
						R.drawable.relatebutton3of4,
						R.drawable.relatebutton4of4 },
						SaleChanceDetailLineActivity.this);
			}
		} else {
			// More than four names: the first three keep their buttons and the fourth becomes
			// "更多...". For example, with 6 names, buttons show names 0–2 plus "更多...", and
			// selectShow gets names 3, 4 and 5 (length 6 − 3 = 3).
			String[] btnstr = new String[4];
			btnstr[0] = str[0];
			btnstr[1] = str[1];
			btnstr[2] = str[2];
			btnstr[3] = "更多...";

			selectShow = new String[str.length - 3];

			for (int i = 3; i < str.length; i++) {
				selectShow[i - 3] = str[i];
			}

			// Taps on these buttons come back to doAction through this activity's
			// OnActionListener.
			btnGroupView.setData(btnstr, new int[] {
					R.drawable.relatebutton1of4, R.drawable.relatebutton2of4,
					R.drawable.relatebutton3of4, R.drawable.relatebutton4of4 },
					new int[] { R.drawable.relatebutton1of4,
							R.drawable.relatebutton2of4,
							R.drawable.relatebutton3of4,
							R.drawable.relatebutton4of4 }, this);
		}

	}

	private final String SALECHANCE_CLASSID = "Opportunity";
}
