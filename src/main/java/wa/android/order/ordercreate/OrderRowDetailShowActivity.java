/*
 * Loads the rows of an order from the server and lists them, letting the user open a row for
 * editing, delete a row locally, or go pick a product. onCreate builds a non-cancelable progress
 * dialog, reads the order id from the launching intent, inflates the layout, then starts the
 * request. The response callback puts a RowVO list into productData and calls
 * updateOrderDetailViews, which binds it through OrderRowDetailShowAdapter and wires the list and
 * add-button handlers. The adapter holds the same list object as productData, so deletions made
 * here show up after notifyDataSetChanged. Leaving by the back key or the back button returns
 * result code 100.
 */
package wa.android.order.ordercreate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.salechance.SummaryInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.SummaryLineListVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.product.productrefer.ProductReferActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Shows the detail rows of an order.
 */
public class OrderRowDetailShowActivity extends BaseActivity {

	Context context = this;
	
	private ListView listview;
	private LinearLayout linearlayout;
	/**
	 * Order id from the launching intent's extras; stays empty when reading the extras fails,
	 * since that failure is only logged.
	 */
	private String orderid = "";
	/**
	 * Rows shown in the list; replaced wholesale by the server response and handed to the adapter
	 * as the same object, so removals here change what the adapter draws.
	 */
	private List<RowVO> productData = new ArrayList<RowVO>();
	private OrderRowDetailShowAdapter adapter;
	/**
	 * Request code used when opening a row in OrderRowDetailEditActivity.
	 */
	private int listviewclick = 10;
	
	private ProgressDialog progressDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        // The dialog must be built before initialData runs, because initialData shows it at once;
        // it cannot be cancelled, so it stays up until one of the two request callbacks dismisses
        // it.
        progressDlg = new ProgressDialog(this);
    	progressDlg.setMessage(this.getResources().getString(R.string.progressDlgMsg));
    	progressDlg.setIndeterminate(true);
    	progressDlg.setCancelable(false);
        try{
        	Intent intent = getIntent();
        	// With no extras, getExtras returns null and the resulting exception is caught below,
        	// leaving orderid as its initial value.
        	orderid = intent.getExtras().getString("orderid");
        }catch(Exception e){
        	WALogUtil.log('e', OrderRowDetailShowActivity.class, "orderid");
        }
        // Views must be looked up before initialData, since the response callback writes into
        // listview and linearlayout.
        initialViews();
        initialData();
	}
	
	private void initialViews(){
		
		setContentView(R.layout.activity_order_showrowdetail_crm);
		
		Button orderedit_showrow_backBtn = (Button)findViewById(R.id.orderedit_showrow_backBtn);
		orderedit_showrow_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				wafEndActivity();
			}
		});

		Button ordermain_showrow_saveBtn = (Button)findViewById(R.id.ordermain_showrow_saveBtn);
		ordermain_showrow_saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wafEndActivity();
			}
		});
		// The save button is hidden, so only the back button and the back key end this screen.
		ordermain_showrow_saveBtn.setVisibility(View.INVISIBLE);
		
		listview = (ListView)findViewById(R.id.salechancemain_listview);
		linearlayout = (LinearLayout)findViewById(R.id.salechancerowdetailshow_nodataPanel);
		
	}
	
	@Override
	public void onBackPressed(){
		wafEndActivity();
	}
	
	/**
	 * Every exit path reports result code 100 with an empty intent, whatever happened to the rows,
	 * then closes the activity.
	 */
	private void wafEndActivity(){
		
		Intent intent = new Intent();
		setResult(100,intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initialData(){
		
		progressDlg.show();
		WALogUtil.log('d', OrderRowDetailShowActivity.class, "orderrowdetailshow");
		// The URL is the configured server address plus the WA servlet path; the body carries one
		// WASAORDER component with the row-list action.
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA, createGetOrderEditLineRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					
					@Override
					public void onVORequested(VOHttpResponse vor) {
						
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = vor.getmWAComponentInstancesVO();
						if(componentinstancesVO == null){
							WALogUtil.log('e', OrderRowDetailShowActivity.class, "componentinstancesVO in resResultVO is null ! ");
						}else{
							List<WAComponentInstanceVO> componentInstances = componentinstancesVO.getWaci();
							
							// Only WASAORDER instances are searched, and within them only actions
							// of the row-list type; a null result tag is logged and skipped.
							for(WAComponentInstanceVO instance : componentInstances){
								if(instance != null && "WASAORDER".equals(instance.getComponentid())){
									Actions actions = instance.getActions();
									List<Action> actionList = actions.getActions();
									for(Action action : actionList){
										if(action!=null && ActionTypes.WA_ORDER_SHORROWLIST_AT.equals(action.getActiontype())){
											ResResultVO resResultVO = action.getResresulttags();
											if(resResultVO == null){
												WALogUtil.log('e', OrderRowDetailShowActivity.class, "resResultVO is null ! ");
												continue;
											}
											int resCode = resResultVO.getFlag();
											resResultVO.getDesc();
											// A flag of 0 is treated as success; any other flag
											// leaves productData and the views untouched.
											if(resCode == 0){
												List<ServiceCodeRes> serviceCodeResList = resResultVO.getServcieCodesRes().getScres();
												for(ServiceCodeRes serviceCodeRes : serviceCodeResList){
													List<?> list = serviceCodeRes.getResdata().getList();
													for(Object object : list){
														
														// Each SummaryLineListVO yields the rows of the
														// first summary info in its first group, so it must
														// hold at least one group and one summary info; if
														// several such objects arrive, the last one wins.
														if(object != null && object instanceof SummaryLineListVO){
															
															List<?> group = ((SummaryLineListVO) object).getGroup();
															List<SummaryInfoVO> summaryinfo = ((WAGroup) group.get(0)).getSummaryinfo();
															productData = summaryinfo.get(0).getRow(); 
														}
													}
													// Runs once per ServiceCodeRes, rebinding the list
													// each time with whatever productData holds at that
													// moment.
													updateOrderDetailViews();
												}
											}
										}
									}
								}
							}
						}
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse vor) {
						// A failed request only logs and dismisses the dialog, leaving the views
						// as the layout defines them.
						WALogUtil
								.log('d', OrderRowDetailShowActivity.class,
										"salechanceeditDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});
		
	}
	
	/**
	 * Builds the request tree instances, instance, actions, action: a single WASAORDER instance
	 * whose action list holds only the row-list action.
	 */
	public WAComponentInstancesVO createGetOrderEditLineRequestVO(){
		
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO orderedit = new WAComponentInstanceVO();
		orderedit.setComponentid("WASAORDER");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ORDER_SHORROWLIST_AT);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		// The action is sent with an empty parameter list.
		reqParamsVO.setParamlist(new ArrayList<>());
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		orderedit.setActions(actions);
		waComponentInstances.add(orderedit);
		componentInstancesVO.setWaci(waComponentInstances);
		
		return componentInstancesVO;
	}
	
	public void updateOrderDetailViews(){
		
		// A null list shows the no-data panel; a non-null list hides it even when empty, and it
		// reappears only after deletions empty the list.
		if(productData != null){
			
			linearlayout.setVisibility(View.INVISIBLE);
			adapter = new OrderRowDetailShowAdapter(this, productData);
			listview.setAdapter(adapter);
			// position indexes productData directly because the adapter draws the same list in the
			// same order.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					
						Intent intent = new Intent();
						intent.setClass(OrderRowDetailShowActivity.this, OrderRowDetailEditActivity.class);
						// Passes the row's id under orderrow.id; the result comes back to
						// onActivityResult, which only defers to the superclass.
						intent.putExtra("orderrow.id", productData.get(position).getId());
						startActivityForResult(intent, listviewclick);
				}
			});
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					
					AlertDialog.Builder listDialog =
			                new AlertDialog.Builder(OrderRowDetailShowActivity.this);
			        listDialog.setTitle("选择操作");
			        String[] items = new String[] { "删除明细行", "取消" };
			       
			        // Choosing the first item removes the row at the pressed position from the
			        // shared list and refreshes the adapter; the second item changes nothing.
			        listDialog.setItems(items, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
				    		switch(which){
				    			case 0:
				    				productData.remove(position);
				    				adapter.notifyDataSetChanged();
			        				if(productData.isEmpty()){
			        					
			        					linearlayout.setVisibility(View.VISIBLE);
			        				} 
			        				break;
		        		   }
		        	   }
		          }).show();
			        
				// Returning true consumes the long press so the ordinary item click does not also
				// fire.
				return true;
				}
			});
		}else{
			
			linearlayout.setVisibility(View.VISIBLE);
		}
		// The add button is revealed after every rebind, whether or not rows were found, and opens
		// product selection without waiting for a result.
		Button salechancemain_add = (Button)findViewById(R.id.salechancemain_add);
		salechancemain_add.setVisibility(View.VISIBLE);
		salechancemain_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(OrderRowDetailShowActivity.this, ProductReferActivity.class);
				intent.putExtra("proreftype","proref.searchproorder");
				startActivity(intent);
			}
		});
	}	
	
}
