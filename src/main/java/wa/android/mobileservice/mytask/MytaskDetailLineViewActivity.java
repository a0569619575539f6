/*
 * Fetches one worksheet line by its object id and renders its field groups as a detail view, with
 * rows that reference another object made tappable. onCreate reads the id from the intent and
 * creates the row-item manager and the parse VO that collects groups, then calls getDetailData.
 * getDetailData sends the request from createGetDetailRequestVO. On a zero flag it copies every
 * WAGroup of the returned CRMObject into detailRowItemVO, and updateCustomerView then draws the
 * groups. updateCustomerView also attaches click handlers that open the referenced object's
 * generic detail screen.
 */
package wa.android.mobileservice.mytask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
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
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerBaseDLViewActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class MytaskDetailLineViewActivity extends MobileSerBaseDLViewActivity {

	public final static String MYTASKDETAILLINEOBJECTKEY = "detaillineobjectId";

	String objectid;

	WARowItemManager waDetailRowItemManger;

	WARowItemParseVO detailRowItemVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The list screen starts this activity with the line id under this same key.
		objectid = bundle.getString(MYTASKDETAILLINEOBJECTKEY);
		// Both helpers must exist before getDetailData, because its response callback appends to
		// detailRowItemVO and renders through waDetailRowItemManger.
		waDetailRowItemManger = new WARowItemManager(MytaskDetailLineViewActivity.this);
		detailRowItemVO = new WARowItemParseVO();
		initOwnView();
		getDetailData();
	}

	private void initOwnView() {
		actionBar.setTitle(this.getResources().getString(
				R.string.mytask_detailline_title));
		actionBar.showUpButton(true);
	}

	private WAComponentInstancesVO createGetDetailRequestVO() {
		WAComponentInstancesVO wAComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> vArrayList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO wAComponentInstanceVO = new WAComponentInstanceVO();
		wAComponentInstanceVO
				.setComponentid("WACRMSERVICEQUERY");

		Actions vActions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObject_WorksheetItem);

		ReqParamsVO vParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
	    // The class id is fixed to WorksheetItem, so this request always asks for a worksheet line
	    // identified by objectid.
	    paramTagVOs.add(new ParamTagVO("classid", "WorksheetItem"));
		paramTagVOs.add(new ParamTagVO("objectid", objectid));
		vParamsVO.setParamlist(paramTagVOs);
		action.setParamstags(vParamsVO);
		actionList.add(action);

		vActions.setActions(actionList);
		wAComponentInstanceVO.setActions(vActions);
		vArrayList.add(wAComponentInstanceVO);
		wAComponentInstancesVO.setWaci(vArrayList);
		return wAComponentInstancesVO;
	}

	private void getDetailData() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(
				WABaseServers.getServerAddress(MytaskDetailLineViewActivity.this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createGetDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequestFailed(VOHttpResponse httpResponse) {
						// On failure only the dialog is closed, and the detail view is left as it
						// was.
						progressDlg.dismiss();
					}

					@Override
					public void onVORequested(VOHttpResponse httpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO resStruct = httpResponse
								.getmWAComponentInstancesVO();
						if (resStruct != null) {
							for (WAComponentInstanceVO compVO : resStruct
									.getWaci()) {
								// Unlike the list screen, this matches the component id and action
								// type case-sensitively.
								if (null != compVO
										&& "WACRMSERVICEQUERY"
												.equals(compVO.getComponentid())) {
									List<Action> actionLists = compVO
											.getActions().getActions();
									for (Action action : actionLists) {
										if (null != action
												&& ActionTypes.getCRMObject_WorksheetItem
														.equals(action
																.getActiontype())) {
											ResResultVO restresulttags = action
													.getResresulttags();
											// An action without result tags is skipped, and any
											// other matching action is still handled.
											if (restresulttags == null) {
												continue;
											}
											int nFlag = restresulttags.getFlag();
											String desc = restresulttags
													.getDesc();
											if (nFlag == 0) {
												Iterator<ServiceCodeRes> it = restresulttags
														.getServcieCodesRes()
														.getScres()
														.iterator();
												while (it.hasNext()) {
													ServiceCodeRes servicecode = it
															.next();
													for (Object obj : servicecode
															.getResdata().getList()) {
														if (obj == null) {
															continue;
														} else if (obj instanceof CRMObject) {
															CRMObject crmObj = (CRMObject) obj;
															// A CRMObject without groups adds nothing. Groups
															// are appended in response order, and
															// updateCustomerView later pairs each list index
															// with the view group at the same index.
															if (crmObj
																	.getGroups() != null) {
																for (WAGroup crmGroup : crmObj
																		.getGroups()) {
																	detailRowItemVO.waDetailGroupList
																			.add(crmGroup);
																}
															}
														}
													}
												}
											}

											// A non-zero flag shows the server's description in a
											// dialog instead of loading groups.
											if (nFlag != 0) {
												showMsgDialog(desc, true);
											}
										}
									}
								}
							}
							// Runs whenever a response structure arrived, even if no group was
							// added.
							updateCustomerView();
						}
					}
				});
	}

	private void updateCustomerView() {
		// Old row views are removed before parsing again, so rows are not drawn twice.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, MytaskDetailLineViewActivity.this, detailView);
		if (detailRowItemVO.waDetailGroupList.size() > 0) {
			for (int g = 0; g < detailRowItemVO.waDetailGroupList.size(); g++) {
				List<RowVO> rows = detailRowItemVO.waDetailGroupList.get(g)
						.getRow();
				for (int r = 0; r < rows.size(); r++) {
					// Each row must hold at least two items. The item at index 1 supplies the id
					// and class id used to open the referenced object.
					final ItemVO itemVO = rows.get(r).getItem().get(1);
					// A row becomes tappable only when referid and id are both non-empty and id is
					// not "0". Example: an item with a referid but id "0" gets no click handler.
					// itemVO is final so the listener below can capture it.
					if (itemVO.getReferid() != null
							&& itemVO.getId() != null
							&& !itemVO.getReferid()
									.equalsIgnoreCase("")
							&& !itemVO.getId().equalsIgnoreCase("")
							&& !itemVO.getId().equalsIgnoreCase("0")) {

						// This assumes the view built by wafParseRowItem has its groups and rows
						// at the same indices as waDetailGroupList and each group's rows.
						detailView
								.getGroup(g)
								.getRow(r)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent();

												intent.setClass(
														MytaskDetailLineViewActivity.this,
														WAObjectDetailActivity.class);
												intent.putExtra(
														"WAObjectIDKey",
														itemVO.getId());
												intent.putExtra(
														"WAClassIDKey",
														itemVO.getReferid());
												// The target screen receives hideattachment under
												// WAUploadKey and the service app id under
												// fromAppId, along with the object and class ids.
												intent.putExtra(
														"WAUploadKey",
														"hideattachment");
												intent.putExtra(
														"fromAppId",
														WABaseApp.APP_ID_SERVICE);
												MytaskDetailLineViewActivity.this
														.startActivity(intent);
											}
										});
					}
				}
			}
		}
	}
}
