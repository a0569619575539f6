/*
 * Fetches the execution details of one order line from the server and shows them as name/value
 * rows in a detail view. onCreate sets the layout, reads the OrderId and LineId extras and sends
 * the request built by createGetOrderProductExecuteRequestVO. The response listener walks the
 * returned component instances and collects the first two item values of each row into
 * OrderExecuteData, then updateOrderExecuteView renders them. The progress dialog shown before the
 * request is dismissed in both the success and the failure callback. The up button returns
 * RESULT_OK to the caller.
 */
package wa.android.order.activity;

import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.order.OrderProductExecuteVO;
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

public class OrderExecuteActivity extends BaseActivity{
	/**
	 * Parsed response rows, each with a name in text1 and a value in text2; filled by the response
	 * callback and read by updateOrderExecuteView.
	 */
	private List<OPListItemViewData> OrderExecuteData;
	private String orderId;
	private String lineId;
	private WADetailView detailView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog has to exist before initialData, which shows it straight away.
		initProgressDlg();
		// Views are set up before the request because the callback ends in updateOrderExecuteView,
		// which needs detailView.
		initialViews();
		initialData();
	}
	
	private void initialViews() {
		setContentView(R.layout.activity_orderexecute_crm);
		detailView = (WADetailView) findViewById(R.id.orderexecute_detailview);
	}
	private void initialData() {
		OrderExecuteData = new ArrayList<OPListItemViewData>();
		
		Bundle bundle = getIntent().getExtras();
		// These two extras become the orderid and lineid request parameters.
		orderId = bundle.getString("OrderId");
		lineId = bundle.getString("LineId");
		
		progressDlg.show();
		WALogUtil.log('d', OrderExecuteActivity.class, "get OrderExecuteActivity"); 
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,createGetOrderProductExecuteRequestVO(), new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse aResponse) {
				progressDlg.dismiss();
				// Only instances with this id are read; it matches the id the request is built
				// with.
				final String DEFAULT_COMPONENT_ID = "WA00016";
				
				WAComponentInstancesVO componentinstancesVO = aResponse.getmWAComponentInstancesVO();
				
				if(componentinstancesVO == null) {
					WALogUtil.log('e', OrderExecuteActivity.class, "componentinstancesVO in resResultVO is null ! ");
				} else {
					for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO.getWaci()) {
						if(componentinstanceVO != null && DEFAULT_COMPONENT_ID.equals(componentinstanceVO.getComponentid())) {
							for (Action action : componentinstanceVO.getActions().getActions()) {
								// Only actions of type GETORDERPRODUCTEXECUTE are parsed; any
								// other action in the instance is skipped.
								if(action != null  && ActionTypes.GETORDERPRODUCTEXECUTE.equals(action.getActiontype())){
									ResResultVO resResultVO = action.getResresulttags();
									if(resResultVO == null)
									{
										WALogUtil.log('e', OrderExecuteActivity.class, "resResultVO is null ! ");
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
												// Result entries of other types in the same list are
												// ignored.
												if(obj1!= null&&obj1 instanceof OrderProductExecuteVO){
													OrderProductExecuteVO orderProductExecuteVO = (OrderProductExecuteVO)obj1;
													Iterator<RowVO> iterator = orderProductExecuteVO.getRow().iterator();
													while(iterator.hasNext()){
														RowVO rowVO = iterator.next();
														if(rowVO != null){
															OPListItemViewData opl = new OPListItemViewData();
															List<ItemVO> itemList = rowVO.getItem();
															// Each row must carry at least two items, each with
															// at least one value. The first value of item 0
															// becomes the name and the first value of item 1 the
															// value, so items [A] and [B] give a row showing A :
															// B.
															opl.setTwoText(itemList.get(0).getValue().get(0), itemList.get(1).getValue().get(0));
															OrderExecuteData.add(opl);
														}
													}
												}
											}
										}
										// Runs once per successful matching action, after every
										// service code result has been read.
										updateOrderExecuteView();
									}
									// Logs a warning only when desc is present but blank after
									// trimming; a non-empty desc is not logged.
									if(desc != null && "".equalsIgnoreCase(desc.trim())){
										WALogUtil.log('w',OrderExecuteActivity.class, "unknown error happend when getOrderProductExecute");
									}
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse aResponse) {
				// On failure nothing is rendered and OrderExecuteData stays empty.
				WALogUtil.log('d',OrderExecuteActivity.class, "OrderExecuteActivity fail responsed"); 
				progressDlg.dismiss();
			}
		});
	}
	
	
	/**
	 * Builds one group with a row per collected entry and appends it to detailView. Earlier groups
	 * are not cleared, so each call adds another group holding every row collected so far.
	 */
	public void updateOrderExecuteView() {
		WADetailGroupView groupView1 = new WADetailGroupView(this);
		for(OPListItemViewData data:OrderExecuteData)
		{
			WADetailRowView rowView = new WADetailRowView(this,WADetailRowView.RowType.OP_NAME_C_VALUE);
			String name = data.getText1();
			String value = data.getText2();
			
			rowView.setName(name);
			rowView.setValue(value);
			groupView1.addRow(rowView);
		}
		detailView.addGroup(groupView1);
			
	}

	/**
	 * Builds a payload with one component instance "WA00016" holding one GETORDERPRODUCTEXECUTE
	 * action. It reads orderId and lineId, so it must run after initialData has set them.
	 */
	public WAComponentInstancesVO createGetOrderProductExecuteRequestVO(){
		
		WAComponentInstancesVO  componentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceVOs =new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WA00016");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETORDERPRODUCTEXECUTE);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
		
		// Group and user ids come from stored preferences and are sent with every request.
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramTagVOList.add(new ParamTagVO("groupid", groupid));
		paramTagVOList.add(new ParamTagVO("usrid", userid));
		paramTagVOList.add(new ParamTagVO("orderid", orderId));
		paramTagVOList.add(new ParamTagVO("lineid", lineId));
		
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
		actionBar.setTitle(getResources().getString(R.string.order_execute));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Hands back the intent this activity was started with, so the caller receives its own
			// extras with RESULT_OK.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			super.onOptionsItemSelected(item);
		}
		// Reports every item as handled, including those passed to super.
		return true;
	}
	
}
