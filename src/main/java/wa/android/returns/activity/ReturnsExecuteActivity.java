/*
 * Shows the execution details of one returns dispatch line. onCreate shows a progress dialog, sets
 * the layout, then initialData reads "OrderId" and "LineId" from the intent and sends the request
 * built by createGetOrderProductExecuteRequestVO. The callback looks for component
 * "WASADISPATCHRETURNVIEW" and action GETRETURNPRODUCTEXECUTE, turns each row of every
 * DispatchProductExecuteVO into a name/value pair, and then updateOrderExecuteView renders the
 * pairs as one group. Both callbacks dismiss the dialog.
 */
package wa.android.returns.activity;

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

public class ReturnsExecuteActivity extends BaseActivity {

	/**
	 * Filled only by the response callback; text1 holds a row's first item value and text2 its
	 * second.
	 */
	private List<OPListItemViewData> OrderExecuteData;
	private WADetailView detailView;
	private String orderId, lineId;
	private ProgressDialog progressDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//progress_bar
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		// Shown before the request is sent and dismissed in both callbacks; not cancelable, so the
		// user waits for one of them.
		progressDlg.show();
				
		// initialViews must run before initialData so detailView exists when the callback renders
		// into it.
		initialViews();
		initialData();
	}
	
	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.returns_execute));
		actionBar.showUpButton(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns RESULT_OK with the launching intent before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			super.onOptionsItemSelected(item);
			break;
		}
		// Every item reports as handled, including those passed to the superclass.
		return true;
	}
	private void initialViews() {
		setContentView(R.layout.activity_shipmentexecute_crm);
		detailView = (WADetailView) findViewById(R.id.orderexecute_detailview);
	}

	private void initialData() {
		OrderExecuteData = new ArrayList<OPListItemViewData>();
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("OrderId");
		// Both ids must be read before the request is built; they are sent as "dispatchid" and
		// "lineid".
		lineId = extras.getString("LineId");
		WALogUtil.log('d', ReturnsExecuteActivity.class, "get ReturnsExecuteActivity");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderProductExecuteRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						// Dismissed first, so the dialog closes even when the response holds no
						// matching data.
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						if (null == componentinstancesVO) {
							WALogUtil.log('e', ReturnsExecuteActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							List<WAComponentInstanceVO> waList = componentinstancesVO.getWaci();
							for (WAComponentInstanceVO componentInstanceVO : waList) {
								if (null != componentInstanceVO) {
									// Only the component id used in the request is handled; other
									// instances are ignored.
									if ("WASADISPATCHRETURNVIEW".equals(componentInstanceVO
											.getComponentid())) {
										List<Action> actionList = componentInstanceVO.getActions().getActions();
										for (Action action : actionList) {
											if (null != action) {
												if (ActionTypes.GETRETURNPRODUCTEXECUTE.equals(action.getActiontype())) {
													ResResultVO resResultVO = action.getResresulttags();
													if (null == resResultVO) {
														WALogUtil.log('e', ReturnsExecuteActivity.class,
																"resResultVO is null ! ");
														// A missing result is logged and the loop continues
														// with the next action.
														continue;
													}
													int flag = resResultVO.getFlag();
													String desc = resResultVO.getDesc();
													// Rows are collected only when flag is 0.
													if (flag == 0) {

														Iterator<ServiceCodeRes> it = resResultVO
																.getServcieCodesRes().getScres().iterator();
														while (it.hasNext()) {
															List<?> lst = it.next().getResdata().getList();
															for (Object obj : lst) {
																if (obj != null
																		&& obj instanceof DispatchProductExecuteVO) {
																	List<RowVO> rowList = ((DispatchProductExecuteVO) obj)
																			.getRow();
																	for (RowVO row : rowList) {
																		// Null rows are skipped and add nothing to the list.
																		if (null != row) {

																			OPListItemViewData new_data = new OPListItemViewData();
																			List<ItemVO> info = row.getItem();
																			// The name is the first value of item 0 and the
																			// value is the first value of item 1, so items whose
																			// values are ["Returned"] and ["3"] give the row
																			// "Returned" | "3". Each row needs at least two
																			// items with at least one value.
																			new_data.setTwoText(info.get(0)
																					.getValue().get(0),
																					info.get(1).getValue().get(0));
																			OrderExecuteData.add(new_data);
																		}
																	}
																}
															}

														}

														// Called once per matching successful action after
														// all rows are gathered; each call adds a new group.
														updateOrderExecuteView();
													}

													// A blank description only logs a warning; the
													// description is never shown to the user here.
													if ("".equalsIgnoreCase(desc.trim())) {
														WALogUtil
																.log('w',
																		ReturnsExecuteActivity.class,
																		"unknown error happend when getOrderProductExecute");
													}
												}
											}
										}
									}
								}
							}
						}
					}

					// invoke server failed or other error
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', ReturnsExecuteActivity.class, "ReturnsExecuteActivity fail responsed");
						// The failure path only logs and closes the dialog, leaving the detail
						// view empty.
						progressDlg.dismiss();
					}
				});
	}

	// 显示执行情况列表
	public void updateOrderExecuteView() {
		WADetailGroupView group = new WADetailGroupView(this);
		for (OPListItemViewData info : OrderExecuteData) {
			// Every pair becomes a plain name/value row with no click handling.
			WADetailRowView row = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
			row.setName(info.getText1());
			row.setValue(info.getText2());
			group.addRow(row);
		}
		// The rows are added as one group, so a second call adds a second group.
		detailView.addGroup(group);
	}

	// 根据订单id得到订单执行情况
	public WAComponentInstancesVO createGetOrderProductExecuteRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> WACIs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO WACI = new WAComponentInstanceVO();
		// Component id
		WACI.setComponentid("WASADISPATCHRETURNVIEW");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		// Action type
		action.setActiontype(ActionTypes.GETRETURNPRODUCTEXECUTE);
		// params
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences and go out with the dispatch and line
		// ids.
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		paramlist.add(new ParamTagVO("dispatchid", orderId));
		paramlist.add(new ParamTagVO("lineid", lineId));
		paramsVO.setParamlist(paramlist);
		// 设置参数
		action.setParamstags(paramsVO);
		actionlist.add(action);
		actions.setActions(actionlist);
		WACI.setActions(actions);
		WACIs.add(WACI);
		requestVO.setWaci(WACIs);
		return requestVO;
	}
}
