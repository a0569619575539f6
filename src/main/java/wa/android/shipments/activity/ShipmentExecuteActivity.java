/*
 * Shows execution details for one shipment line identified by the "OrderId" and "LineId" intent
 * extras. onCreate prepares a non-cancelable progress dialog and the layout, then initialData
 * sends a request for component WASADISPATCHVIEW with a GETDISPATCHPRODUCTEXECUTE action. The
 * callback turns each row of every DispatchProductExecuteVO in the response into a name/value pair
 * in a shared list. updateOrderExecuteView then renders that list as one group of rows.
 */
package wa.android.shipments.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.dispatch.DispatchProductExecuteVO;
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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ShipmentExecuteActivity extends BaseActivity {
	private WADetailView detailView;
	private ProgressDialog progressDlg;

	/**
	 * Filled by the response callback: text1 is the row's name and text2 its value.
	 */
	private List<OPListItemViewData> OrderExecuteData;

	private String orderId;
	private String lineId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initialData, because initialData shows it right away.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_shipmentexecute_crm);
		detailView = (WADetailView) findViewById(R.id.orderexecute_detailview);

	}

	private void initialData() {
		OrderExecuteData = new ArrayList<OPListItemViewData>();
		Bundle bundle = getIntent().getExtras();
		
		// Sent to the server as "dispatchid", while LineId goes out as "lineid".
		orderId = bundle.getString("OrderId");
		
		lineId = bundle.getString("LineId");
		progressDlg.show();
		WALogUtil.log('d', ShipmentExecuteActivity.class, "get ShipmentExecuteActivity");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderProductExecuteRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', ShipmentExecuteActivity.class, "componentinstancesVO in resResultVO is null ! ");
							return;
						}
						ResResultVO resResultVO;
						// Every matching component and action is processed, and each one with flag
						// 0 appends to the shared list and renders.
						for (WAComponentInstanceVO waci : componentinstancesVO.getWaci()) {
							if (waci != null && "WASADISPATCHVIEW".equals(waci.getComponentid())) {
								for (Action action : waci.getActions().getActions()) {
									if (action != null
											&& ActionTypes.GETDISPATCHPRODUCTEXECUTE.equals(action.getActiontype())) {
										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e', ShipmentExecuteActivity.class, "resResultVO is null ! ");
											// Null result tags are logged and the next action is
											// tried.
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flag == 0) {
											Iterator<ServiceCodeRes> serviceCodeResIterator = resResultVO
													.getServcieCodesRes().getScres().iterator();
											while (serviceCodeResIterator.hasNext()) {
												for (Object rowVO : serviceCodeResIterator.next().getResdata().getList()) {
													if (rowVO != null && rowVO instanceof DispatchProductExecuteVO) {
														DispatchProductExecuteVO dispatchRowVO = (DispatchProductExecuteVO) rowVO;
														// Each non-null RowVO yields one pair taken from the
														// first value of its first two ItemVO entries. For
														// example, items whose first values are "x" and "y"
														// become a row named x with value y. A row needs at
														// least two items, each with at least one value.
														for (RowVO subRow : dispatchRowVO.getRow()) {
															OPListItemViewData pkvi = null;
															if (subRow != null) {
																pkvi = new OPListItemViewData();
																List<?> orderInfoList = subRow.getItem();
																pkvi.setTwoText(((ItemVO) orderInfoList.get(0)).getValue().get(0),
																		((ItemVO) orderInfoList.get(1)).getValue().get(0));
																OrderExecuteData.add(pkvi);
															}
														}
													}
												}
											}
											// Renders after all service-code results are read.
											// With no rows it still appends an empty group.
											updateOrderExecuteView();
										}
										// Logs whenever desc is blank or missing, whether or not flag is 0.
										if (desc == null || "".equalsIgnoreCase(desc.trim())) {
											WALogUtil.log('w', ShipmentExecuteActivity.class,
													"unknown error happend when getOrderProductExecute");
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', ShipmentExecuteActivity.class, "ShipmentExecuteActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Appends one group of OP_NAME_C_VALUE rows in list order. Each call adds another group rather
	 * than replacing one.
	 */
	public void updateOrderExecuteView() {

		WADetailGroupView group = new WADetailGroupView(this);
		for (OPListItemViewData orderexe : OrderExecuteData) {
			WADetailRowView rowView = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
			String text1Str = orderexe.getText1();
			String text2Str = orderexe.getText2();
			rowView.setName(text1Str);
			rowView.setValue(text2Str);
			group.addRow(rowView);
		}
		detailView.addGroup(group);
	}

	public WAComponentInstancesVO createGetOrderProductExecuteRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid("WASADISPATCHVIEW");// 发货
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETDISPATCHPRODUCTEXECUTE);
		ReqParamsVO reqParams = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		// Group id and user id come from stored preferences under these keys.
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");

		paramlist.add(new ParamTagVO("groupid", groupId));
		paramlist.add(new ParamTagVO("usrid", userId));
		paramlist.add(new ParamTagVO("dispatchid", orderId));
		paramlist.add(new ParamTagVO("lineid", lineId));

		reqParams.setParamlist(paramlist);
		action.setParamstags(reqParams);
		actionList.add(action);
		actions.setActions(actionList);
		instanceVO.setActions(actions);
		waci.add(instanceVO);
		requestVO.setWaci(waci);
		return requestVO;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.shipments_execute));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button returns RESULT_OK with the launching intent and finishes. Other items go
		// to the superclass, but the event is always reported as handled.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		} else {
			super.onOptionsItemSelected(item);
		}
		return true;
	}
}
