/*
 * Loads one settlement detail line from the server and renders its field groups as rows. onCreate
 * reads the object and class ids from the intent and creates the row-item parser and its value
 * object. getDetailData then sends a single query built by createGetDetailRequestVO. The callback
 * gathers every WAGroup found in CRMObject results into detailRowItemVO, and updateCustomerView
 * rebuilds detailView from it. The parser and the value object must exist before getDetailData
 * runs, because the callback writes to and renders from them.
 */
package wa.android.mobileservice.settle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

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

public class SettleDetailLineViewActivity extends MobileSerBaseDLViewActivity {
	String objectid;
	String classId;
	/**
	 * This key differs in case from the list screen's "classid" key. It is private, so only show()
	 * in this class writes it.
	 */
	private static final String CLASSIDKEY = "classId";
	public static final String OBJECTKEY = "objectId";
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		objectid = getIntent().getExtras().getString(OBJECTKEY);
		classId = getIntent().getExtras().getString(CLASSIDKEY);

		// Created before getDetailData, since the response callback adds groups to detailRowItemVO
		// and renders them with this manager.
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		
		initOwnView();
		getDetailData();
	}

	
	private void initOwnView() {
		actionBar.setTitle(getResources().getString(
				R.string.settle_linedetailview_title));
		actionBar.showUpButton(true);
	}
	
	private WAComponentInstancesVO createGetDetailRequestVO() {

		WAComponentInstancesVO wacisVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciArray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wa = new WAComponentInstanceVO();
		wa.setComponentid("WACRMSERVICEQUERY");

		Actions as = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action a = new Action();
		a.setActiontype(ActionTypes.getCRMObject_ServiceSettleItem);

		ReqParamsVO reqparam = new ReqParamsVO();
		ArrayList<ParamTagVO> list = new ArrayList<ParamTagVO>();
		ParamTagVO pClasId = new ParamTagVO("classid", classId);
		list.add(pClasId);
		ParamTagVO pObjId = new ParamTagVO("objectid", objectid);
		list.add(pObjId);
		reqparam.setParamlist(list);
		a.setParamstags(reqparam);

		actionlist.add(a);
		as.setActions(actionlist);
		wa.setActions(as);

		waciArray.add(wa);
		wacisVO.setWaci(waciArray);
		return wacisVO;
	}
	
	/**
	 * Clears the shared StorageProCustomerEntry instance before each load, then shows a progress
	 * dialog that both callbacks dismiss.
	 */
	private void getDetailData() {
		StorageProCustomerEntry.getProCustomerEntryInstance()
				.clear();
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createGetDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();

				WAComponentInstancesVO wacisVO = response
						.getmWAComponentInstancesVO();

				if (wacisVO != null) {
					// Unlike the list screen, the component id and action type are matched
					// case-sensitively here; null entries and other ids are skipped.
					for (WAComponentInstanceVO wa : wacisVO.getWaci()) {
						if (wa == null
								|| !"WACRMSERVICEQUERY"
										.equals(wa
												.getComponentid())) {
							continue;
						}
						Actions as = wa.getActions();
						for (Action a : as.getActions()) {
							if (a == null
									|| !ActionTypes.getCRMObject_ServiceSettleItem.equals(a
											.getActiontype())) {
								continue;
							}
							ResResultVO resResultVO = a.getResresulttags();
							if (resResultVO == null) {
								continue;
							}
							int flag = resResultVO.getFlag();
							String desc = resResultVO.getDesc();

							// Groups are appended to the detailRowItemVO created in onCreate, so
							// each load adds to any groups it already holds.
							if (flag == 0) {
								// data
								for (ServiceCodeRes scr : resResultVO
										.getServcieCodesRes().getScres()) {
									for (Object l : scr
											.getResdata().getList()) {
										// Only CRMObject entries contribute groups; other result
										// objects are ignored.
										if (l != null && (l instanceof CRMObject)) {
											CRMObject co = ((CRMObject) l);
											if (co.getGroups() != null) {
												for (WAGroup grop : co.getGroups()) {
													detailRowItemVO.waDetailGroupList.add(grop);
												}
											}
										}
									}
								}
							}
							// A non-zero flag shows the server's description in a dialog instead
							// of data.
							if (flag != 0) {
								showMsgDialog(desc, true);
							}
						}
					}
					// Runs whenever a response body was present, so detailView is cleared and
					// parsed again even when no group was added.
					updateCustomerView();
			}
		}

	@Override
	public void onVORequestFailed(VOHttpResponse response) {
		progressDlg.dismiss();

	}
});
}
	
	private void updateCustomerView() {
		// The old rows are removed first, then the parser fills detailView from detailRowItemVO.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}
	
	/**
	 * When called from the list screen, objectId is the tapped row's data string and classid is
	 * the list's class id. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
	 * instance in the task.
	 */
	public static void show(Context context, String objectId, String classid) {
		Intent intent = new Intent(context, SettleDetailLineViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(OBJECTKEY, objectId);
		intent.putExtra(CLASSIDKEY, classid);
		context.startActivity(intent);
	}
	
}
