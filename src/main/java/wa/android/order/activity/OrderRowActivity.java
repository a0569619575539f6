/*
 * Loads the product lines of one order, lists them, and lets the user open a line's product
 * details. onCreate creates a non-cancelable progress dialog, sets the layout, reads the OrderId
 * and LineNum extras, and sends the GETORDERDETAIL request built by createGetOrderDetailRequestVO.
 * The callback replaces orderId and lineNum with the values from the returned OrderDetailVO. It
 * turns each row that has items into an OPListItemViewData holding the row id and up to four item
 * values. updateOrderRowView then binds that list to an OrderRowAdapter and shows a tip when the
 * order has more than 50 lines. Tapping an entry starts ProductsDetailActivity for that row.
 */
package wa.android.order.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.order.OrderDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.App;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.order.adapter.OrderRowAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class OrderRowActivity extends BaseActivity {
	private ListView orderRowListView;
	private OrderRowAdapter adapter;
	/**
	 * Parsed rows: item values in text1 to text4 and the row id in text5; shared by the callback,
	 * the adapter and the click handler.
	 */
	private List<OPListItemViewData> orderRowData;
	private String orderId;
	/**
	 * Line count kept as a string and parsed with Integer.valueOf where it is used; starts from
	 * the LineNum extra and is replaced by the server's value.
	 */
	private String lineNum;
	/**
	 * Created in initProgressdlg and not cancelable, so the user cannot dismiss it while the
	 * request is running.
	 */
	private ProgressDialog progressDlg;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog must exist before initialData shows it.
		initProgressdlg();
		initialViews();
		initialData();
	}
	
	private void initProgressdlg() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setCancelable(false);
		
	}

	private void initialViews() {
		setContentView(R.layout.activity_orderrow_crm);
		orderRowListView = (ListView) findViewById(R.id.orderrow_listview);
	}
	
	private void initialData() {
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getString("OrderId");
		lineNum = bundle.getString("LineNum");
		// The list is created before the request is sent, so the callback only ever appends to it.
		orderRowData = new ArrayList<OPListItemViewData>();
		progressDlg.show();
		App.Log('d', OrderRowActivity.class, "get OrderDetailActivity");
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,createGetOrderDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse aResponse) {
				progressDlg.dismiss();
				// Only instances with this id are read; it matches the id used in
				// createGetOrderDetailRequestVO.
				final String DEFAULT_COMPONENT_ID = "WA00016";
				
				WAComponentInstancesVO componentinstancesVO = aResponse.getmWAComponentInstancesVO();
				
				if(componentinstancesVO == null) {
					App.Log('e', OrdersListActivity.class, "componentinstancesVO in resResultVO is null ! ");
				} else {
					for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO.getWaci()) {
						if(componentinstanceVO != null && DEFAULT_COMPONENT_ID.equals(componentinstanceVO.getComponentid())) {
							for (Action action : componentinstanceVO.getActions().getActions()) {
								// Only GETORDERDETAIL actions are parsed; any other action is
								// skipped.
								if(action != null  && ActionTypes.GETORDERDETAIL.equals(action.getActiontype())){
									ResResultVO resResultVO = action.getResresulttags();
									if(resResultVO == null)
									{
										App.Log('e', OrdersListActivity.class, "resResultVO is null ! ");
										// Skips just this action and carries on with the rest of
										// the response.
										continue;
									}
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();

									//获取成功
									if(flag == 0){
										Iterator<ServiceCodeRes> iter = resResultVO.getServcieCodesRes().getScres().iterator();
										while(iter.hasNext()){
											Iterator<?> iter2 = iter.next().getResdata().getList().iterator();
											while(iter2.hasNext()){
												Object obj1 = iter2.next();
												if(obj1!= null&&obj1 instanceof OrderDetailVO){
													OrderDetailVO orderDetailVO = (OrderDetailVO)obj1;
														// The server's order id replaces the one from the
														// intent, and item clicks later pass this value on.
														orderId = orderDetailVO.getOrderid();
														lineNum = orderDetailVO.getLinenum();
														List<RowVO> lsit=orderDetailVO.getOrderproductinfo();
														// Rows are read only when the product list exists
														// and the line count is above zero. For example, a
														// lineNum of "0" skips every row, but
														// updateOrderRowView still runs and binds an empty
														// list.
														if (lsit!=null && Integer.valueOf(lineNum)>0) {
															for (RowVO rowVo: lsit ) {
																// Rows without items are skipped. Every kept row
																// needs at least three items with a value each; a
																// fourth item is optional and fills text4.
																if (rowVo.getItem()!=null) {
																	OPListItemViewData data=new OPListItemViewData();
																	// The row id is kept in text5 so the click handler
																	// can send it as LineId.
																	data.setText5(rowVo.getId());	
																	data.setText1(rowVo.getItem().get(0).getValue().get(0));	
																	data.setText2(rowVo.getItem().get(1).getValue().get(0));	
																	data.setText3(rowVo.getItem().get(2).getValue().get(0));	
																	if (rowVo.getItem().size()>3) {
																		data.setText4(rowVo.getItem().get(3).getValue().get(0));	
																	}
																	data.setUiview(rowVo.getUiview());
																	orderRowData.add(data);
																}
															}
														}
												}
											}
										}
										// Runs once per successful action; each run builds a new
										// adapter over the same accumulated list.
										updateOrderRowView();
									}
									// Logs a warning only when desc is present but blank after
									// trimming.
									if(desc != null && "".equalsIgnoreCase(desc.trim())){
										App.Log('w',OrderRowActivity.class, "unknown error happend when getOrderDetail");
									}
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse aResponse) {
				progressDlg.dismiss();
				// On failure the list is never bound to an adapter and the tip is not set.
				App.Log('d',OrderRowActivity.class, "OrderDetailActivity fail responsed");
			}
		});
		
	}
	
	
	/**
	 * Shows the list, decides whether the tip is visible, binds orderRowData through a new
	 * adapter, and wires the item clicks.
	 */
	public void updateOrderRowView() {
		orderRowListView.setVisibility(View.VISIBLE);
		
		TextView tipText = (TextView) findViewById(R.id.orderrow_tiptext);
		// The tip appears only above 50 lines: "51" shows it and "50" hides it.
		if (Integer.valueOf(lineNum)>50) {
			tipText.setVisibility(View.VISIBLE);
		}else {
			tipText.setVisibility(View.GONE);
		}
		
		// The new adapter replaces any adapter set by an earlier call.
		adapter = new OrderRowAdapter(this);
		adapter.setListViewData(orderRowData);
		orderRowListView.setAdapter(adapter);
		orderRowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();				
				bundle.putString("OrderId", orderId);	
				// The position indexes orderRowData directly because the adapter was given that
				// same list.
				bundle.putString("LineId",orderRowData.get(position).getText5() );	
				intent.putExtras(bundle);
				intent.setClass(OrderRowActivity.this,ProductsDetailActivity.class);
				// Started for a result with request code 0.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Builds the payload: one "WA00016" instance with one GETORDERDETAIL action, carrying group
	 * id, user id and order id but no line parameter. It must run after initialData has set
	 * orderId.
	 */
	public WAComponentInstancesVO createGetOrderDetailRequestVO(){
		
		WAComponentInstancesVO  componentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceVOs =new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WA00016");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETORDERDETAIL);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
		
		// Group and user ids are read from stored preferences.
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramTagVOList.add(new ParamTagVO("groupid", groupid));
		paramTagVOList.add(new ParamTagVO("usrid", userid));
		paramTagVOList.add(new ParamTagVO("orderid", orderId));
		
		reqParamsVO.setParamlist(paramTagVOList);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOs.add(waComponentInstanceVO);
		componentInstancesVO.setWaci(waComponentInstanceVOs);
		

		return componentInstancesVO;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("订单行");
		actionBar.showUpButton(true);
	}
	
	/**
	 * Only the back key sets RESULT_OK and finishes; the event is still passed on to
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
