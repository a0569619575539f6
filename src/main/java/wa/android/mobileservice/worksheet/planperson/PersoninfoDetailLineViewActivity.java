/*
 * Shows the full detail of one worksheet line as grouped rows. onCreate reads the line's object id
 * and class id from the intent, sets the title from the class id and calls getDetailData.
 * getDetailData sends a WACRMSERVICEQUERY request for the line and collects every WAGroup of each
 * CRMObject in the reply into detailRowItemVO. It then passes that VO to WARowItemManager to
 * rebuild detailView.
 */
package wa.android.mobileservice.worksheet.planperson;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerBaseDLViewActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PersoninfoDetailLineViewActivity extends MobileSerBaseDLViewActivity {

	/**
	 * These key strings are the ones PersoninfoDetailLineListActivity puts in its intent; the
	 * object id key has a capital I.
	 */
	public static final String MYSTAKDETAILLINECLASSKEY = "detaillineclassid";
	public static final String MYTASKDETAILLINEOBJECTKEY = "detaillineobjectId";

	String objectid;
	String classid;
	/**
	 * Collects the groups parsed from responses; updateCustomerView renders whatever it holds.
	 */
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		objectid = getIntent().getExtras().getString(MYTASKDETAILLINEOBJECTKEY);
		classid = getIntent().getExtras().getString(MYSTAKDETAILLINECLASSKEY);
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();

		initOwnView();
		getDetailData();
	}

	private void initOwnView() {
        // The suffix of the class id picks the title: EmpDispatch and PartApply share one string,
        // and an unmatched id leaves the base title.
        if(classid.endsWith("EmpDispatch")){
            actionBar.setTitle(this.getResources().getString(R.string.planperson_detaillinedetail_title));
        }else if(classid.endsWith("PartApply")){
            actionBar.setTitle(this.getResources().getString(R.string.planperson_detaillinedetail_title));
        }else if(classid.endsWith("PartConsume")){
            actionBar.setTitle(this.getResources().getString(R.string.consume_detaillineview_title));
        }else if(classid.endsWith("ServiceSettle")) {
            actionBar.setTitle(this.getResources().getString(R.string.settle_linedetailview_title));
        }
		actionBar.showUpButton(true);
	}

	private WAComponentInstancesVO createGetDetailRequestVO() {
		WAComponentInstancesVO wacsVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO = new WAComponentInstanceVO();
		waciVO.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObject_WorksheetItem);
		ReqParamsVO paramsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		// The class id sent is the literal WorksheetItem, not the classid field, which here only
		// selects the title.
		paramList.add(new ParamTagVO("classid", "WorksheetItem"));
		paramList.add(new ParamTagVO("objectid", objectid));
		paramsTags.setParamlist(paramList);
		action.setParamstags(paramsTags);
		actionList.add(action);
		actions.setActions(actionList);
		waciVO.setActions(actions);
		wacList.add(waciVO);
		wacsVO.setWaci(wacList);
		return wacsVO;
	}

	private void getDetailData() {
		// The shared StorageProCustomerEntry instance is emptied before each load, so the request
		// starts from an empty store.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(this.getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createGetDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse vohttpRsp) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = vohttpRsp
								.getmWAComponentInstancesVO();
						// A null payload skips both parsing and the view refresh, so the screen
						// keeps whatever it showed before.
						if (componentinstancesVO != null) {
							List<WAComponentInstanceVO> wacis = componentinstancesVO
									.getWaci();
							for (WAComponentInstanceVO waci : wacis) {
								if (waci != null) {
									// Matching here is case-sensitive, unlike the list screen's
									// parser, so a component id or action type that differs only
									// in case is ignored.
									if ("WACRMSERVICEQUERY".equals(waci
											.getComponentid())) {
										List<Action> actionList = waci
												.getActions().getActions();
										for (Action action : actionList) {
											if (action != null) {
												if (ActionTypes.getCRMObject_WorksheetItem
														.equals(action
																.getActiontype())) {
													ResResultVO resresulttags = action
															.getResresulttags();
													if (resresulttags == null) {
														continue;
													}
													int flag = resresulttags
															.getFlag();
													String desc = resresulttags
															.getDesc();
													// On flag 0, the objects in each service-code result
													// are scanned and the groups of every CRMObject are
													// appended in order. Entries that are not a
													// CRMObject are not read, and a CRMObject with null
													// groups adds nothing.
													if (flag == 0) {
														Iterator<ServiceCodeRes> serviceCodeResit = resresulttags
																.getServcieCodesRes()
																.getScres()
																.iterator();
														while (serviceCodeResit
																.hasNext()) {
															for (Object object : serviceCodeResit
																	.next()
																	.getResdata()
																	.getList()) {
																if (object != null
																		&& object instanceof CRMObject) {
																	CRMObject CRM = (CRMObject) object;
																	if (CRM.getGroups() != null) {
																		for (WAGroup group : CRM
																				.getGroups()) {
																			detailRowItemVO.waDetailGroupList
																					.add(group);

																		}
																	}
																}
															}
														}
													}
													// Any non-zero flag shows desc in a dialog; groups
													// already collected from other actions are still
													// rendered below.
													if (flag != 0) {
														showMsgDialog(desc,
																true);
													}
												}
											}
										}
									}
								}
							}

							// Runs once after all components are scanned, even when no action
							// matched; in that case detailView is rebuilt from the groups already
							// held.
							updateCustomerView();

						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse vohttpRsp) {
						progressDlg.dismiss();
					}

				});
	}

	private void updateCustomerView() {
		// detailView is emptied before wafParseRowItem is given the VO, this activity and the
		// container to fill.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}

}
