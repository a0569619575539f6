/*
 * Shows the detail lines of one work sheet. onCreate reads the object id and class id from the
 * intent, sets up the action bar, and sends one request to the server: a WACRMSERVICEQUERY
 * component with a single getCRMObject_WorksheetItem action that carries classid and objectid. The
 * response listener collects the WAGroup entries of every returned CRMObject into detailRowItemVO.
 * updateCustomerView then renders those groups into detailView through WARowItemManager. It also
 * installs a row click listener that opens another module, a service module or
 * WAObjectDetailActivity. The static show() supplies the two extras that onCreate expects.
 */
package wa.android.mobileservice.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerBaseDLViewActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class WorkSheetDetailLineViewActivity extends MobileSerBaseDLViewActivity{

	/**
	 * Private, so other classes set the class id extra only through show(), which puts it
	 * alongside OBJECTKEY.
	 */
	private static final String CLASSIDKEY = "classId";
	public static final String OBJECTKEY = "objectId";

	WARowItemManager waDetailRowItemManger;
	/**
	 * Accumulates the groups parsed from the response, and updateCustomerView renders from it;
	 * groups are appended and never cleared here, and getDetailData runs only once, from onCreate.
	 */
	WARowItemParseVO detailRowItemVO;
	String objectid, classId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the intent to carry extras, as show() provides; a missing key yields a null id,
		// which is then sent to the server as is.
		objectid = getIntent().getExtras().getString(OBJECTKEY);
		classId = getIntent().getExtras().getString(CLASSIDKEY);
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		
		// Both objects above must exist before getDetailData, because its response callback
		// appends to detailRowItemVO and renders through the manager.
		initOwnView();
		getDetailData();
	}
	
	private 	 void initOwnView(){
		actionBar.setTitle(getResources().getString(R.string.worksheet_detaillineview_title));
		actionBar.showUpButton(true);
	}
	
	/**
	 * Builds a nested request: one component holding one action holding two parameters; the
	 * response handler looks for this same component id and action type.
	 */
	private WAComponentInstancesVO createGetDetailRequestVO() {
		// 构造请求vo
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();// 请求vo
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();// 组件列表

		WAComponentInstanceVO waci = new WAComponentInstanceVO();// 组件
		waci.setComponentid("WACRMSERVICEQUERY");// 设置组件ID

		Actions actions = new Actions();// 请求中的动作列表
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObject_WorksheetItem);// 设置动作ID

		ReqParamsVO reqParamsVO = new ReqParamsVO();// 请求动作中的参数
		ArrayList<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();// 具体参数列表
		// The server-side parameter names are lowercase, unlike the camel-case intent keys.
		paramTagVOList.add(new ParamTagVO("classid",classId));
		paramTagVOList.add(new ParamTagVO("objectid",objectid));
		reqParamsVO.setParamlist(paramTagVOList);
		action.setParamstags(reqParamsVO);

		actionList.add(action);
		actions.setActions(actionList);

		waci.setActions(actions);
		waciList.add(waci);
		requestVO.setWaci(waciList);
		return requestVO;
	}
	
	private void getDetailData() {
		// Empties the shared StorageProCustomerEntry instance before the new load.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		String url = WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA;
		requestVO(url, this.createGetDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					// A failed request only closes the dialog, so the detail view stays empty and
					// no message is shown.
					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
					}

					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO responsecompoonetVO = voHttpResponse
								.getmWAComponentInstancesVO();
						// With a null response body nothing is parsed and the view is not redrawn.
						if (responsecompoonetVO != null) {
							for (WAComponentInstanceVO waci : responsecompoonetVO
									.getWaci()) {
								if (waci != null
										&& "WACRMSERVICEQUERY".equals(waci
												.getComponentid())) {

									for (Action action : waci.getActions()
											.getActions()) {
										if (action != null && ActionTypes.getCRMObject_WorksheetItem.equals(action
												.getActiontype())) {
											ResResultVO resultVO = action
													.getResresulttags();
											// Actions without a result block are skipped rather
											// than treated as errors.
											if (resultVO == null) {
												continue;
											}
											int flag = resultVO.getFlag();
											String description = resultVO
													.getDesc();
											// A flag of 0 means success, and every WAGroup of
											// every CRMObject in every service code result is
											// appended; for example, two results with one object
											// of three groups each add six groups.
											if (flag == 0) {
												List<ServiceCodeRes> serviceCodeResults = resultVO
														.getServcieCodesRes()
														.getScres();
												for (ServiceCodeRes serviceCodeResult : serviceCodeResults) {
													List<?> lstRes = serviceCodeResult
															.getResdata()
															.getList();

													for (Object res : lstRes) {
														if (res != null
																&& res instanceof CRMObject) {
															CRMObject ssCustomer = (CRMObject) res;
															if (ssCustomer
																	.getGroups() != null) {
																for (WAGroup waGroup : ssCustomer
																		.getGroups()) {
																	detailRowItemVO
																			.waDetailGroupList
																			.add(waGroup);
																}
															}
														}
													}

												}
											}
											// Any nonzero flag shows the server's description in a
											// dialog, and the groups of that action are not read.
											if (flag != 0) {
												showMsgDialog(description,
														true);
											}

										}

									}

								}
							}// end for
							// Runs after all components are scanned whenever the response is
							// non-null, even if no matching action added groups.
							updateCustomerView();

						}// end if

					}
				});
	}
	
	private void updateCustomerView() {
		// Clears the old rows first so that a second render does not stack onto the previous one.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String aReferId, String aReferType,
										String aReferMark, String aItemId, String aItemValue,
										TWARowItemIndexPath aRowItemIndexPath, String referidentityid, String itemtype,
										String destapptype, String sysflag) {
				// References of any type other than getCRMObject open a module only when isToCRM
				// accepts the type; otherwise the click does nothing.
				if(!"getCRMObject".equals(aReferType)){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("aReferId", aReferId);
					map.put("aReferType", aReferType);
					map.put("aReferMark", aReferMark);
					map.put("aItemId", aItemId);
					map.put("aItemValue", aItemValue);
					map.put("titleString", "");
					PortalMessageInfo aPortalMessageInfo = new PortalMessageInfo(aReferType, PortalMessageInfo.PRODUCTFROMSERVICE, map);
					if (WAObjectDetailActivity.isToCRM(aReferType)){
						App.productManager().loadPublicModule(WorkSheetDetailLineViewActivity.this, PortalMessageInfo.PRODUCTFROMCRM,
								"ToCRMActivity", PortalMessageInfo.PRODUCTFROMCRM, aPortalMessageInfo);
					}
				}else{
					// A Worksheet reference opens the service module and uses the item value as
					// the page title.
					if(("Worksheet").equals(aReferId)){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("aReferId", aReferId);
						map.put("aReferType", aReferType);
						map.put("aReferMark", aReferMark);
						map.put("aItemId", aItemId);
						map.put("aItemValue", aItemValue);
						map.put("titleString", aItemValue);

						PortalMessageInfo aPortalMessageInfo = new PortalMessageInfo(aReferId, PortalMessageInfo.PRODUCTFROMSERVICE, map);
							App.productManager().loadPublicModule(WorkSheetDetailLineViewActivity.this, PortalMessageInfo.PRODUCTFROMSERVICE,
									"ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, aPortalMessageInfo);
					}else{//对象详情页
						// Any other getCRMObject reference opens the generic object detail: the
						// item id becomes the object id, the refer id becomes the class id, and
						// attachments are hidden.
						Intent descObjectInfoIntent = new Intent();
						descObjectInfoIntent.setClass(
								WorkSheetDetailLineViewActivity.this,
								WAObjectDetailActivity.class);
						descObjectInfoIntent.putExtra(
								"WAObjectIDKey", aItemId);
						descObjectInfoIntent.putExtra(
								"WAClassIDKey", aReferId);
						descObjectInfoIntent.putExtra("WAUploadKey","hideattachment");
						descObjectInfoIntent.putExtra("fromAppId",
								WABaseApp.APP_ID_SERVICE);
						WorkSheetDetailLineViewActivity.this.
								startActivity(descObjectInfoIntent);
					}
				}
			}
		});

	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing instance of this
	 * screen in the task before the new detail is shown.
	 */
	public static void show(Context context, String _objectId, String _classId) {
		Intent intent = new Intent(context, WorkSheetDetailLineViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(OBJECTKEY, _objectId);
		intent.putExtra(CLASSIDKEY, _classId);
		context.startActivity(intent);

	}
}
