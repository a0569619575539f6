/*
 * Shows one year's purchasing figures as a scrollable table, switchable between an amount summary
 * and a cost summary. onCreate reads the year from the intent and starts MThread. MThread posts
 * MSG_START to show a progress dialog, then sends a request built by
 * createGetPurchaseCostTrendByCOReport. requestListener copies the reply into headers,
 * currencysymbol and tempImfor and posts MSG_DONE, and the handler then rebuilds the table through
 * createTable. The fields type, num, date, headers and tempImfor are shared across these steps,
 * and onClickAtCell later reads them to open the detail screen.
 */
package wa.android.reportform.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.report.PurchaseCostTrendVO;
import nc.vo.wa.component.report.RecordeVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class PurchasingReportsInventoryActivity extends BaseActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener,SuperListListener{
	
	/**
	 * date holds the year string from the intent extras; it is sent as "years" and forwarded to
	 * the detail screen. num is the row count to request, kept as a string: "10" on first load or
	 * after a mode switch, and "50" after the more button.
	 */
	private String date,num;
	private LinearLayout layoutTable;
	/**
	 * Rows of the latest reply, each cut to headers.size() cells, with cell 0 an id and cell 1 a
	 * name; onClickAtCell indexes into this list by row.
	 */
	private List< ArrayList<String>> tempImfor=new ArrayList<ArrayList<String>>();  
	/**
	 * Column titles from the latest reply; index 0 is the id column, which the table does not
	 * show.
	 */
	private List<String> headers = new ArrayList<String>();
	Button bottomButton;
	private ProgressDialog enterProgressDialog;
	private static final int MSG_START=0;
	private static final int MSG_DONE=1;
	private String currencysymbol;
	/**
	 * Summary filter sent as "sumflt"; the buttons switch it between "FCURMONEY" and "FCURPRICE",
	 * and it is also passed to the detail screen.
	 */
	private String type="FCURMONEY";//金额汇总
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * the dialog and table work below runs there rather than on MThread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_START:
				enterProgressDialog = new ProgressDialog(
						PurchasingReportsInventoryActivity.this);
				enterProgressDialog
						.setMessage(getResources().getString(R.string.progressDlgMsg));
				enterProgressDialog.setIndeterminate(true);
				enterProgressDialog.setCancelable(false);
				enterProgressDialog.show();
				break;
			case MSG_DONE:
				// MSG_START is posted before the request starts, so it is handled first and the
				// dialog already exists when MSG_DONE arrives.
				enterProgressDialog.dismiss();
				View view = createTable(tempImfor);
				
				// The old table or empty-data layout is removed first so that successive loads do
				// not stack views.
				layoutTable.removeAllViews();
				Log.i("====","remove all views looooooooooooooooooooooooooooo");
				if (view == null) {

				} else {
					Log.i("-","draw new pic");
					layoutTable.addView(view, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				
				break;
			default:
				break;
			}
		}
		
	}; 
	/**
	 * Reads type, date and num when it runs, so whatever the buttons last set is what gets
	 * requested.
	 */
	private class MThread extends Thread{
		public void run(){
			handler.sendEmptyMessage(MSG_START);
			sendRequest(type,date,num);
		}
	}
	
	
	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle(getString(R.string.inventory));
		actionBar.showUpButton(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provider_inventory_mtr);
		layoutTable = (LinearLayout) findViewById(R.id.purchase_table_layout);
		Bundle bundle = this.getIntent().getExtras();
		date = bundle.getString("date");
		//  date为年份
		num = "10";
		initialViews();
		initBottom();
		MThread thread = new MThread();
		thread.start();
	}

	
	private void initBottom(){
		bottomButton = (Button) findViewById(R.id.more_imfor_btn);
		// Stays hidden until a reply of exactly 10 rows arrives.
		bottomButton.setVisibility(View.GONE);
		bottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same year and type again, but for up to 50 rows; startline stays "1", so the
				// whole table is fetched and redrawn, not appended.
				num = "50";
				MThread thread = new MThread();
				thread.start();
			}
		});
	}
	
	private void initialViews(){
		WABtnAddView addView = (WABtnAddView)findViewById(R.id.purchasing_provider_btn_add_view);
		ArrayList<String> list = new ArrayList<String>();
		list.add("采购金额");
		list.add("采购成本");
		// Position 0 picks the amount summary and any other position picks cost; both reset num to
		// 10 so the more-button check starts over.
		addView.addBtn(list,getResources().getColor(R.color.theme_color), new WABtnAddView.OnSelectBtnListener(){
			@Override
			public void onMyBtnClick(String column, int Pos) {
				if(Pos==0){
					type = "FCURMONEY";
					num = "10";
					MThread thread = new MThread();
					thread.start();
				}
				else{
					type = "FCURPRICE";
					num = "10";
					MThread thread = new MThread();
					thread.start();
				}
			}
		});
	}
	
	private void sendRequest(String type,String date,String num) {
		// A fresh list, so rows from an earlier reply never mix with this one; if the request
		// fails, the list stays empty.
		tempImfor = new ArrayList<ArrayList<String>>();
		requestListener listener = new requestListener();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetPurchaseCostTrendByCOReport(type,date,num),listener);
	}
	
	private WAComponentInstancesVO createGetPurchaseCostTrendByCOReport(String type, String date,String num) {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> WACList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wacInstanceVO = new WAComponentInstanceVO(); // componentid
		wacInstanceVO.setComponentid("WA00014");
		Actions actions = new Actions();
		ArrayList<Action> actionslist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("getPurchaseCostTrendBySTLTReport");
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paratags = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paratags.add(new ParamTagVO("groupid",groupid));
		paratags.add(new ParamTagVO("usrid",usrid));
		paratags.add(new ParamTagVO("sumflt",type));
		paratags.add(new ParamTagVO("rng","采购发票 进口发票"));
		paratags.add(new ParamTagVO("years",date));
		paratags.add(new ParamTagVO("startline","1"));
		paratags.add(new ParamTagVO("count",num));
		Log.i("!!!!!!!!!!!!!!!PurchasingReportsInventory request VO", "date=" + date);
		paramstags.setParamlist(paratags);
		action.setParamstags(paramstags);
		actionslist.add(action);
		actions.setActions(actionslist);
		wacInstanceVO.setActions(actions);

		WACList.add(wacInstanceVO);
		waComponentInstancesVO.setWaci(WACList);
		return waComponentInstancesVO;
	}
	
	/**
	 * Only instances with the matching component id, actions with the matching action type and
	 * results with flag 0 are copied; everything else is skipped.
	 */
	class requestListener implements WABaseActivity.OnVORequestedListener {
		@Override
		public void onVORequested(VOHttpResponse response){
			WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
			if(mWAComponentInstancesVO != null){
				for(WAComponentInstanceVO wai : mWAComponentInstancesVO.getWaci()){
					if(wai == null || !"WA00014".equalsIgnoreCase(wai.getComponentid()))
						continue;
					for(Action action : wai.getActions().getActions()){
						if(action == null || !"getPurchaseCostTrendBySTLTReport".equalsIgnoreCase(action.getActiontype()))
							continue;
						ResResultVO resresulttags = action.getResresulttags();
						if(resresulttags == null)
							continue;
						int resFlag = resresulttags.getFlag();
						String desc = resresulttags.getDesc();
						switch(resFlag){
						case 0:
							List<ServiceCodeRes> scresList = resresulttags.getServcieCodesRes().getScres();
							for(ServiceCodeRes tempScres:scresList){
								for(Object tempData:tempScres.getResdata().getList()){
									PurchaseCostTrendVO data = (PurchaseCostTrendVO)tempData;//listvo in actions
									currencysymbol = data.getCurrencysymbol(); //货币符号
									if(headers != null)	{ 
										headers.clear();
									}
									// Each data item overwrites headers and currencysymbol, and
									// clears tempImfor before adding its rows, so only the last
									// item with records remains.
									headers = data.getHeader();
									if(headers == null){ 
										headers = new ArrayList<String>();
									}//如果没有表头
									if(tempData == null || !(tempData instanceof PurchaseCostTrendVO))
											continue;	
									List<RecordeVO>	recordes = data.getRecordes();
									if(recordes != null){
										tempImfor.clear();
										for(RecordeVO recordeVO : recordes){
											ArrayList<String> arrayList = new ArrayList<String>();
											List<String> mAry = recordeVO.getRow();
											// Each row must have at least headers.size() cells;
											// any cells beyond that are dropped.
											for(int i=0; i<headers.size(); i++){
												arrayList.add(mAry.get(i));
											}
											tempImfor.add(arrayList);
										}
										Log.i("--",tempImfor.toString()); 
									}
								}
							}
							break;
						default:
							break;
						}
						"".equalsIgnoreCase(desc == null ? "" : desc.trim());
					}
				}
			}
			// Posted whether or not anything matched, so the dialog is closed and the table
			// redrawn after every reply.
			handler.sendEmptyMessage(MSG_DONE);
		}
		
		@Override
        public void onVORequestFailed(VOHttpResponse response) {
            // With tempImfor still the empty list from sendRequest, the redraw shows the
            // empty-data layout.
            handler.sendEmptyMessage(MSG_DONE);
        }
	}
	
	/**
	 * Row count sets the more button. Exactly 10 shows it. Over 50 shows a 2-second notice and
	 * leaves the button unchanged. Any other count, such as 37 after a "more" load, hides it. Zero
	 * rows return the empty-data layout on a white, centred background.
	 */
	private View createTable(List<ArrayList<String>> list) {
		layoutTable.setGravity(Gravity.TOP);  
		layoutTable.setBackgroundColor(0xFF000000);
		
		List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
		List<List<String>> elements  = new ArrayList<List<String>>();
		if(list.size() == 10){
			bottomButton.setVisibility(View.VISIBLE);
		} else if(list.size() > 50){
			MADialog.show("提示","数据超过50条，请在电脑客户端上查询其他部分", null, this,null, true, false, 2000L);
		} else{
			bottomButton.setVisibility(View.GONE);//之前下面可能有出现更多信息按钮，再次请求后隐藏它
		}
		if (list.size() == 0) {
			View view = View.inflate(this,
					R.layout.layout_nulldata_mtr, null);
			layoutTable.setGravity(Gravity.CENTER);
			layoutTable.setBackgroundColor(0xFFFFFFFF);
			return view;
		}
		
		//第0列id不要，第一列是名称，显示左侧
		for(int i = 1; i < headers.size(); i++ ){
			columns.add(new SuperListColumn(headers.get(i),SuperListColumn.UFBIDataType.TYPE_STRING,SuperListColumn.UFBIAlignment.ALIGN_LEFT,dip2Px(130)));	
		}
		
		for (int i = 0; i < list.size(); i++) {
			List<String> columnList = new ArrayList<String>();
			// Cell 0, the id, is skipped. The name in cell 1 is kept as is, and other non-empty
			// cells get the currency symbol in front: with symbol "$", "120" becomes "$120". Empty
			// cells become "0" with no symbol.
			for (int j = 1; j < list.get(i).size(); j++) {
					if(list.get(i).get(j).length() != 0){
						if(j == 1 || j == 0){ //第一列是名称
							columnList.add(list.get(i).get(j));
						}else{
							columnList.add(currencysymbol + list.get(i).get(j));
						}
					}else{
						columnList.add("0");
					}
			}
			elements.add(columnList);
		}
		
		SuperlistView superListView = new SuperlistView(this);
		superListView.setListener(this);
		superListView.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
		superListView.enableHighlight(true,getResources().getColor(R.color.blue));
		superListView.setData(columns, elements);
		return superListView;
	}

	@Override
	public void formatCell(int row, int col, SuperListFormattedCell cell) {
		
	}

	@Override
	public void onClickAtCell(int row, int col) {
		// Passes the tapped row's id and name together with the same year and summary type, so the
		// detail screen asks for matching data.
		Intent intent = new Intent();
		intent.setClass(this, ShowInventoryDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id",tempImfor.get(row).get(0));
		bundle.putString("name",tempImfor.get(row).get(1));
		bundle.putString("date",date);
		bundle.putString("type",type);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void sortSuperList(SuperlistView v,int col, SuperListColumn.UFBISortOrder sortOrder) {
		
	}

	@Override
	public void onClick(View v)	{
	}
	
	@Override
	protected void onStart()	{
		super.onStart();
	}

	@Override
	protected void onPause()	{
		super.onPause();
	}

	@Override
	protected void onStop()	{
		super.onStop();
	}
	
	/**
	 * Converts density-independent units using the screen's display metrics; at a density of 2.0,
	 * 130dp gives 260px.
	 */
	private int dip2Px(int dp) {
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
		return px;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {}

}
