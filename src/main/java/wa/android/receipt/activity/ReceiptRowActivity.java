/*
 * Shows the rows of one receipt. On creation it reads OrderId and LineNum from the launching
 * intent, shows a blocking progress dialog and sends one WAARRECEIPT request with a
 * GETRECEIPTDETAIL action. The response callback walks component instances, actions, service-code
 * results and VoucherDetailVO objects, and turns each RowVO into an OPListItemViewData.
 * updateOrderRowView binds that list through ReceiptRowAdapter, and tapping a row opens
 * ReceiptProDetailActivity. orderId and lineNum are shared state: the intent sets them, the
 * response overwrites them from the voucher, and the tip-text check and click handler read them.
 */
package wa.android.receipt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.voucher.VoucherDetailVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.receipt.adapter.ReceiptRowAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ReceiptRowActivity extends BaseActivity {

	private ListView orderRowListView;
	private List<OPListItemViewData> orderRowData;
	private ReceiptRowAdapter adapter;

	private ProgressDialog progressDlg;

	private String orderId;
	private String lineNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog must be built before initialData, which shows it right away and dismisses it
		// in either callback.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(this.getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		// Views are set up before the request starts, so the list view exists when the response
		// callback binds it.
		initialViews();
		initialData();
	}

	private void initialViews() {
		this.setContentView(R.layout.activity_receiptorderrow_crm);

		orderRowListView = (ListView) findViewById(R.id.orderrow_listview);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();

		actionBar.setTitle(this.getResources().getString(
				R.string.receipt_row));
		actionBar.showUpButton(true);
	}

	private void initialData() {
		Bundle bundle = this.getIntent().getExtras();
		orderId = bundle.getString("OrderId");
		lineNum = bundle.getString("LineNum");

		orderRowData = new ArrayList<OPListItemViewData>();
		progressDlg.show();
		WALogUtil.log('d', ReceiptRowActivity.class,
				"get OrderDetailActivity");
		// The request body is built after orderId is read from the extras, because
		// createGetOrderDetailRequestVO sends it as the voucherid parameter.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetOrderDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						// The dialog is dismissed first so that the early returns and skipped
						// branches below never leave it on screen.
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response
								.getmWAComponentInstancesVO();
						// componentlist VO
						if (componentinstancesVO == null) {
							WALogUtil
									.log('e',
											ReceiptRowActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						// component
						List<WAComponentInstanceVO> componentinstanceVO = componentinstancesVO
								.getWaci();
						for (WAComponentInstanceVO cVO : componentinstanceVO) {
							if (cVO == null)
								continue;
							// Only the component whose id is WAARRECEIPT is read. Other component
							// instances in the response are ignored.
							if ("WAARRECEIPT".equals(cVO.getComponentid())) {
								// actions
								Actions actions = cVO.getActions();
								// action
								List<Action> action = actions.getActions();
								for (Action ac : action) {
									if (ac == null)
										continue;
									if (ActionTypes.GETRECEIPTDETAIL.equals(ac
											.getActiontype())) {
										ResResultVO resResultVO = ac
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															ReceiptRowActivity.class,
															"resResultVO is null ! ");
											// An action without a result is skipped, but the loop
											// goes on to the remaining actions.
											continue;
										}
										int flag = resResultVO.getFlag();
										String rspdesc = resResultVO.getDesc();

										// Flag 0 is the only case where rows are parsed and the
										// list is shown. Any other flag falls through to the
										// message handling below.
										if (flag == 0) {
											// 响应结果
											List<ServiceCodeRes> scRes = resResultVO
													.getServcieCodesRes()
													.getScres();
											for (ServiceCodeRes scRe : scRes) {
												for (Object obj : scRe
														.getResdata()
														.getList()) {
													if (obj == null
															|| !(obj instanceof VoucherDetailVO))
														continue;
													VoucherDetailVO vDVO = (VoucherDetailVO) obj;
													// The voucher's own id and line number replace the
													// values from the intent. The click handler and the
													// tip-text check later use these replacements.
													orderId = vDVO
															.getVoucherid();
													lineNum = vDVO
															.getLinenum();
													// row
													List<RowVO> row = vDVO
															.getVoucherline()
															.getRow();
													// A voucher is skipped when it has no rows or its
													// lineNum parses to zero or less. For example, "0"
													// skips it and "3" keeps it.
													if (row == null
															|| Integer
																	.valueOf(lineNum) <= 0)
														continue;
													for (RowVO r : row) {
														// Each row's first four items each give their first
														// value to text1 through text4. The row id goes into
														// text5, which the click handler sends as LineId.
														OPListItemViewData ovData = new OPListItemViewData();
														ovData.setText5(r.getId());
														ovData.setText1(r
																.getItem()
																.get(0)
																.getValue()
																.get(0));
														ovData.setText2(r
																.getItem()
																.get(1)
																.getValue()
																.get(0));
														ovData.setText3(r
																.getItem()
																.get(2)
																.getValue()
																.get(0));
														ovData.setText4(r
																.getItem()
																.get(3)
																.getValue()
																.get(0));
														ovData.setUiview(r
																.getUiview());
														orderRowData
																.add(ovData);
													}
												}
											}
											// Runs once per successful action, after the rows of
											// every voucher in that action have been added to
											// orderRowData.
											updateOrderRowView();
										}
										// A blank description is only logged, whatever the flag. A
										// non-blank description is shown as a toast only when the
										// flag is not 0.
										if ("".equalsIgnoreCase(rspdesc
												.trim())) {
											WALogUtil
													.log('w',
															ReceiptRowActivity.class,
															"unknown error happend when getOrderDetail");
										} else if (flag != 0) {
											toastMsg(rspdesc);
										}
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						WALogUtil.log('d', ReceiptRowActivity.class,
								"ReceiptRowActivity fail responsed");
					}

				});
	}

	public void updateOrderRowView() {
		orderRowListView.setVisibility(View.VISIBLE);

		TextView textView = (TextView) findViewById(R.id.orderrow_tiptext);
		// The tip text shows only when lineNum is above 50. For example, "51" shows it and "50"
		// hides it.
		if (Integer.valueOf(lineNum) > 50) {
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		// A fresh adapter is set on each call. It holds the same orderRowData list, so the click
		// position below indexes the same rows the adapter displays.
		adapter = new ReceiptRowAdapter(this);
		adapter.setListViewData(orderRowData);
		orderRowListView.setAdapter(adapter);

		orderRowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("OrderId", orderId);
				bundle.putString("LineId", orderRowData.get(position).getText5());
				intent.putExtras(bundle);

				intent.setClass(ReceiptRowActivity.this,
						ReceiptProDetailActivity.class); 
				ReceiptRowActivity.this.startActivityForResult(intent, 0);
			}

		});
	}

	/**
	 * Builds a nested request: one component instance (WAARRECEIPT) holding one action
	 * (GETRECEIPTDETAIL) with three parameters. These are groupid and usrid from the stored
	 * preferences and voucherid from the orderId field.
	 */
	public WAComponentInstancesVO createGetOrderDetailRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		// 每一个child代表一个组件
		ArrayList<WAComponentInstanceVO> componentinstanceVO = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstancevo = new WAComponentInstanceVO();
		componentinstancevo.setComponentid("WAARRECEIPT");
		// Actions
		Actions actions = new Actions();
		// action
		ArrayList<Action> action = new ArrayList<Action>();
		// single action
		Action acc = new Action();
		acc.setActiontype(ActionTypes.GETRECEIPTDETAIL);

		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		// 设置参数类型
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO paramtagtemp = new ParamTagVO("groupid", groupId);
		paramlist.add(paramtagtemp);
		paramtagtemp = new ParamTagVO("usrid", userId);
		paramlist.add(paramtagtemp);
		paramtagtemp = new ParamTagVO("voucherid", orderId);
		paramlist.add(paramtagtemp);
		paramsVO.setParamlist(paramlist);
		acc.setParamstags(paramsVO);
		action.add(acc);
		actions.setActions(action);
		componentinstancevo.setActions(actions);
		componentinstanceVO.add(componentinstancevo);
		componentinstancesVO.setWaci(componentinstanceVO);
		return componentinstancesVO;
	}

}
