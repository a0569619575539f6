/*
 * Lists the product rows of one dispatch-return order. initialData reads the OrderId and LineNum
 * extras and sends a GETRETURNDETAIL request for component "WASADISPATCHRETURNVIEW". The callback
 * converts each product row into an OPListItemViewData in orderRowData and then calls
 * updateOrderRowView. That method binds the list to a ReturnsRowAdapter and, on tap, opens
 * ReturnsProDetailActivity with the order id and the tapped row's id. orderId and lineNum are
 * replaced with the values from the response before the list is shown.
 */
package wa.android.returns.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.dispatch.DispatchDetailVO;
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
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.returns.adapter.ReturnsRowAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ReturnsRowActivity extends BaseActivity {
	private ListView orderRowListView;

	private ReturnsRowAdapter rowAdapter;
	private String orderId;
	private String lineNum;
	private List<OPListItemViewData> orderRowData;
	/**
	 * Created in initProgressdlg, shown while the request runs, and dismissed by either callback.
	 */
	private ProgressDialog progressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog must exist before initialData shows it, and the list view must be found
		// before the response binds data to it.
		initProgressdlg();
		initialViews();
		initialData();
	}

	private void initProgressdlg() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		// Not cancelable, so only the request callbacks close it.
		progressDlg.setCancelable(false);

	}

	private void initialViews() {
		setContentView(R.layout.activity_orderrow_crm);
		orderRowListView = (ListView) findViewById(R.id.orderrow_listview);
	}

	private void initialData() {

		Bundle bundle = this.getIntent().getExtras();
		orderId = bundle.getString("OrderId");
		// Kept only until the response arrives, which replaces it with the server's line count.
		lineNum = bundle.getString("LineNum");

		orderRowData = new ArrayList<OPListItemViewData>();
		progressDlg.show();
		WALogUtil.log('d', ReturnsRowActivity.class, "get OrderDetailActivity");
		// 请求订单详情

		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetOrderDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse vo) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = vo
								.getmWAComponentInstancesVO();

						if (componentinstancesVO == null) {
							WALogUtil.log('e', ReturnsDetailActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {

							for (WAComponentInstanceVO waComponentInstanceVO : componentinstancesVO
									.getWaci()) {
								if (waComponentInstanceVO != null
										&& "WASADISPATCHRETURNVIEW"
												.equals(waComponentInstanceVO
														.getComponentid())) {

									// Only GETRETURNDETAIL actions are read; other action types in
									// the reply are ignored.
									List<Action> actions = waComponentInstanceVO
											.getActions().getActions();
									for (Action action : actions) {
										if (action != null
												&& ActionTypes.GETRETURNDETAIL
														.equals(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												WALogUtil
														.log('e',
																ReturnsDetailActivity.class,
																"resResultVO is null ! ");
											} else {
												// 返回码 0表示成功
												int flag = resResultVO.getFlag();
												// 错误信息
												String exceptDesc = resResultVO
														.getDesc();
												// On flag 0 the rows are built and the list is
												// shown; a non-zero flag leads to the message
												// handling below.
												if (flag == 0) {

													List<ServiceCodeRes> servcieCodesRes = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes resData : servcieCodesRes) {
														// 数据
														for (Object list : resData
																.getResdata()
																.getList()) {
															if (list != null
																	&& list instanceof nc.vo.wa.component.dispatch.DispatchDetailVO) {

																DispatchDetailVO orderRow = (DispatchDetailVO) list;

																
																// Both ids are taken from the response, so taps send
																// the server's dispatch id. lineNum must be a
																// decimal integer string, because Integer.valueOf
																// parses it here and in updateOrderRowView.
																orderId =orderRow.getDispatchid();
																lineNum=orderRow.getLinenum();
																List<RowVO> orderRowList = orderRow
																		.getDispatchproductinfo();
																// Rows are read only when the row list exists and
																// the line count is above 0; otherwise the list
																// stays empty.
																if (orderRowList != null && Integer
																		.valueOf(lineNum) > 0) {
																	for (RowVO rowVO : orderRowList) {
																		// Rows without items are skipped. Other rows need at
																		// least three items, each with at least one value,
																		// which fill text1 to text3.
																		if(rowVO.getItem()==null){
																			continue;
																		}
																		OPListItemViewData detailRow = new OPListItemViewData();
																		
																		String rowid=rowVO.getId();
																		// The row id goes in text5 and is sent as LineId
																		// when the row is tapped.
																		detailRow.setText5(rowid);
																		List<ItemVO> item = rowVO.getItem();
																		detailRow.setText1(item
																				.get(0)
																				.getValue()
																				.get(0));
																		detailRow.setText2(item
																				.get(1)
																				.getValue()
																				.get(0));
																		detailRow.setText3(item
																				.get(2)
																				.getValue()
																				.get(0));
																		
																		detailRow.setUiview(rowVO.getUiview());
																		orderRowData
																				.add(detailRow);
																	}
																}
															}
														}
													}
													// Called even when no rows were added, which shows
													// an empty list.
													updateOrderRowView();

												}

												// 处理错误信息
												if ("".equalsIgnoreCase(exceptDesc
														.trim())) {

													WALogUtil
															.log('w',
																	ReturnsRowActivity.class,
																	"unknown error happend when getOrderDetail");
												} else if (flag != 0) {
													WALogUtil.log('w', ReturnsRowActivity.class, exceptDesc);
													Toast.makeText(ReturnsRowActivity.this, exceptDesc,
															Toast.LENGTH_SHORT).show();
												}

											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse error) {
						progressDlg.dismiss();
						WALogUtil.log('d', ReturnsRowActivity.class,
								"OrderDetailActivity fail responsed");

					}
				});

	}

	/**
	 * The tip text shows only when lineNum is above 50: "51" shows it, "50" hides it. A new
	 * adapter is set on each call.
	 */
	public void updateOrderRowView() {
		orderRowListView.setVisibility(View.VISIBLE);
		TextView tiptextview = (TextView) findViewById(R.id.orderrow_tiptext);
		if (Integer.valueOf(lineNum) > 50) {
			tiptextview.setVisibility(View.VISIBLE);
		} else {
			tiptextview.setVisibility(View.GONE);
		}
		// 创建listView适配器
		rowAdapter = new ReturnsRowAdapter(this);
		// 传入数据集合
		rowAdapter.setListViewData(orderRowData);
		orderRowListView.setAdapter(rowAdapter);

		orderRowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("OrderId", orderId);
						// position is used as an index into orderRowData, the same list handed to
						// the adapter.
						bundle.putString("LineId", orderRowData.get(position).getText5());
						intent.putExtras(bundle);

						intent.setClass(ReturnsRowActivity.this,
								ReturnsProDetailActivity.class);
						startActivityForResult(intent, 0);
					}
				});
	}

	/**
	 * Sends a single action with groupid and usrid from preferences and the current orderId as
	 * dispatchid; no line id is sent.
	 */
	public WAComponentInstancesVO createGetOrderDetailRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOs = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
		componentVO.setComponentid("WASADISPATCHRETURNVIEW");
		Actions actions = new Actions();
		ArrayList<Action> actionArr = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.GETRETURNDETAIL);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> parmList = new ArrayList<ParamTagVO>();

		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		parmList.add(new ParamTagVO("groupid", groupid));
		parmList.add(new ParamTagVO("usrid", userid));
		parmList.add(new ParamTagVO("dispatchid", orderId));

		paramsVO.setParamlist(parmList);
		action.setParamstags(paramsVO);
		actionArr.add(action);

		actions.setActions(actionArr);
		componentVO.setActions(actions);
		waComponentInstanceVOs.add(componentVO);
		componentinstancesVO.setWaci(waComponentInstanceVOs);
		return componentinstancesVO;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// The title is a literal string, not a resource.
		actionBar.setTitle("退货单行");
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen with RESULT_OK and the intent it was started with.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
