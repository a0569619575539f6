/*
 * Shows a paged list of free-term values for one product and returns the value the user checks.
 * onCreate reads the launching intent's extras, initViews builds the title, list and listeners,
 * and initialData requests one page from the server and appends each returned value as an
 * unchecked row. onUpRefresh reloads from the first record and onDownRefresh requests the next
 * page. isNoResponseData is shared by the request callbacks and wafUpdateView and decides whether
 * the no-data panel covers the list. The confirm menu item packs the checked value into the result
 * and closes the screen.
 */
package wa.android.mobileservice.conponets.FreeTermReferenceSelect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.product.ContentFreeTermValueVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.product.activity.SalesAmountWithFreeEntryActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class ReferenceSelectActivity extends BaseActivity {
	public final static String WA_ReferenceSelParamKey			= "reference.paramkey";
	public final static String WA_ReferenceSelResultKey			= "reference.result";
	public final static String WA_ReferenceSeleRowPos			= "reference.rowpos";
	
	private ReferenceSelVO waiReferenceVo = null;			//用户输入参照界面相关数据
	
	/**
	 * Record positions count from 1, and each request asks for 25 records starting at waiStartPos,
	 * so successive pages start at 1, 26 and 51.
	 */
	private final int WA_ReferenceStartPos = 1;				//第一页显示的开始位置
	private final int WA_ReferencePageNum = 25;				//每页的个数
	
	private int waiStartPos = WA_ReferenceStartPos;		//显示的开始位置
	private int waiPageNum = WA_ReferencePageNum;			//每页的个数
	
	private String waiSelectId = "";
	private String waiSelectValue = "";
	
	private ReferenceSelAdapter waiAdapter;							//参照界面数据适配
	private WALoadListView waiSelectListView;						//参照列表显示控件（带有刷新功能）
	private LinearLayout waiNoDataPageView;							//没有数据时显示该页面
	private ProgressDialog progressDlg;
	
	Button waiRefeSel_backBt;
	Button waiRefeSel_saveBt;
	
	private String productid = "";
	private String mFreetermid = "";
	
	
	private String startline = "1";		//记录开始位置
	private String count 	= "25";		//记录一页显示多少项
	
	/**
	 * Row position passed in by the caller, -1 when absent; it is only echoed back in the result.
	 */
	private int waiSelRowPos = -1;
	
	
	private MenuItem item;
	private MenuItem item2;
	
	boolean isSearched = false;
	boolean isSearching = false;
	
	/**
	 * Stays true until a successful response carries a non-null service result. onResume sets it
	 * back to true, and wafUpdateView and the failure callback read it to decide on the no-data
	 * panel.
	 */
	private boolean isNoResponseData = true;
	
	private String mPartTitle = "";	//标题中显示的参照名称
	private String freetermId = "";
	private Map<String,String> mBundleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referenceselect1_ms);
		// The user cannot cancel the dialog, and each of the two request callbacks dismisses it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		Bundle mBundle = getIntent().getExtras();
		mBundleMap = new HashMap<String,String>();
		// Copies every extra except the row position into mBundleMap as a string; getString yields
		// null for an extra that is not a String.
		for(Object key: mBundle.keySet()){
			if(WA_ReferenceSeleRowPos.equals(key.toString())){
				continue;
			}
			mBundleMap.put(key.toString(), mBundle.getString(key.toString()));
		}
		
		// If the extra has another type, the ClassCastException is caught here and an empty
		// ReferenceSelVO is used instead.
		try {
			waiReferenceVo = (ReferenceSelVO)getIntent().getParcelableExtra(WA_ReferenceSelParamKey);
		} catch (Exception e) {
			WALogUtil.log(ReferenceSelectActivity.class, e.getStackTrace().toString());
			waiReferenceVo = new ReferenceSelVO();
		}
		
		productid = getIntent().getStringExtra("productId");
		mFreetermid = getIntent().getStringExtra("freetermid");
		waiSelRowPos = getIntent().getIntExtra(WA_ReferenceSeleRowPos, -1);

		
		// initViews must run before initialData because the response callback writes rows into the
		// adapter created there.
		initViews();
		
		initialData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		this.closeKeyBoard();
		super.onDestroy();
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();

		actionBar.setTitle(" ");
		actionBar.showUpButton(true);
	}
	//***********************ActionBar*********************************************//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
		
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu_service, menu);
			
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}finally{
			this.item = menu.findItem(R.id.action_menulist_service);
			item.setIcon(R.drawable.action_icon_confirm);
			this.item2 = menu.findItem(R.id.action_menulist2);
			item2.setVisible(false);
			if(item!=null){
				item = null;
			}
			if(item2!=null){
				item2 = null;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			closeKeyBoard();
			finish();
		}else if(item.getOrder()==200){
			closeKeyBoard();
				wafSaveSelect();
		}
		// Whichever branch ran, the base handler is still called and the method returns true.
		if (super.onOptionsItemSelected(item)){
	        return true;
		}
	    return true;
	}
	//**********************Actionbar end*************************//
	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Takes the title text and freetermId from the entries whose key is neither productid nor
		// freetermid, compared case-insensitively. With several such entries, the one the HashMap
		// iterates last wins.
		for(Object key : mBundleMap.keySet() ){
			if(key.toString().equalsIgnoreCase("productid")||key.toString().equalsIgnoreCase("freetermid")){
				continue;
			}
			mPartTitle = mBundleMap.get(key);
			freetermId = key.toString();
		}
		getSupportActionBar().setTitle(
				getResources().getString(R.string.freetermselecttilepart)+mPartTitle);
		waiSelectListView = (WALoadListView) findViewById(R.id.ReferenceSelect_loadlistview);   //参照选择信息列表
        //设置下拉刷新页面释放刷新监听器
        waiSelectListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			
			@Override
			public void onUpRefresh() {
				// Starts over from the first page: the adapter is emptied and the view refreshed
				// before the new request, so stale rows vanish while it runs.
				waiStartPos = WA_ReferenceStartPos;					//记录开始位置恢复初始状态
				waiAdapter.wafClearListViewData();					//清除原有信息
				wafUpdateView();
				initialData();
			}
			
			@Override
			public void onDownRefresh() {
				// Advances by one page, for example from 1 to 26. The adapter is not cleared, so
				// the next page's rows are appended below the current ones.
				waiStartPos = waiStartPos + waiPageNum;				//记录开始位置增加每页显示个数
				initialData();
			}
		});
        //生成适配器的VO项 
        waiAdapter = new ReferenceSelAdapter(ReferenceSelectActivity.this);
        //设置列表对应的适配器
        waiSelectListView.setAdapter(waiAdapter); 
        //设置单元项监听器
        waiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For example, tapping list position 3 toggles data row 2, and wafUpdateView then
				// redraws the highlight.
				waiAdapter.wafSetListViewCellCheck(position -1);	//列表有刷新头，position减1为数据索引
				wafUpdateView();
			}
		});	
		waiNoDataPageView = (LinearLayout) findViewById(R.id.ReferenceSelect_nodataPanel);		//无数据显示页面，层叠在列表显示页面之上，无数据时会显示该控件
	}
	
	/**
	 * Fetches one page starting at waiStartPos and only appends to the adapter, so reloading the
	 * first page depends on onUpRefresh clearing it first.
	 */
	private void initialData(){
		progressDlg.show();

		String strUrl = Servers.getServerAddress(ReferenceSelectActivity.this)+Servers.SERVER_SERVLET_WA;
		WAComponentInstancesVO requestVo = createGetReferenceRequestVO(waiStartPos,waiPageNum);
		requestVO(strUrl, requestVo, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse mVOHttpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = mVOHttpResponse
						.getmWAComponentInstancesVO();
				// With no component list the method returns after the dialog is dismissed, leaving
				// the rows unchanged.
				if (componentinstancesVO == null) {
					WALogUtil.log('e', SalesAmountWithFreeEntryActivity.class,
							"componentinstancesVO in resResultVO is null ! ");
					return;
				}else{
					List<WAComponentInstanceVO> waciList = componentinstancesVO.getWaci();
					for(WAComponentInstanceVO waci:waciList){
						if(waci == null){
							continue;
						}
						
						// Only the component id and action type that createGetReferenceRequestVO
						// sends are processed, and other entries in the response are skipped.
						if("WA00015".equals(waci.getComponentid())){
							List<Action> actionList = waci.getActions().getActions();
							for(Action action:actionList){
								if(action == null){
									continue;
								}
								if(ActionTypes.GETPROFREETERMVALUE.equals(action.getActiontype())){
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										WALogUtil.log('e', SalesAmountWithFreeEntryActivity.class,
												"resResultVO is null ! ");
										continue;
									}
									int flag = resResultVO.getFlag();
									
									String strDesc = resResultVO.getDesc();
									// A flag of 0 leads to reading rows and refreshing the view.
									// Any other flag shows the server's description as a toast,
									// but only when it is not blank.
									if (flag == 0) {		
										List<ServiceCodeRes> scResList = resResultVO
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes scre : scResList) {
											if (scre != null) {
												// One non-null service result is enough to mark data
												// as received, even if it holds no free-term values.
												isNoResponseData = false;
											} else {
												continue;
											}
											for (Object data : scre.getResdata().getList()) {
												if (data == null) {
													continue;
												}
												if (data instanceof ContentFreeTermValueVO) {
													// Every string in a ContentFreeTermValueVO becomes
													// one unchecked row whose id is the free-term id
													// from the intent, so all rows share that id and
													// differ only by value.
													for(String FreeTermValue : ((ContentFreeTermValueVO) data).getFreetermvalue()){
														OPListItemViewData infoItem = new OPListItemViewData();
														infoItem.setText1(FreeTermValue);
														ReferenceSelListVO vo = new ReferenceSelListVO();
														vo.waiReferId = mFreetermid;
														vo.waiReferValue = FreeTermValue;
														vo.waiReferIsCheck = false;
														waiAdapter.wafAddListViewData(vo);
													}
												}
											}
										}
										wafUpdateView();
									}
									if (flag != 0 && strDesc != null
											&& !"".equalsIgnoreCase(strDesc.trim())) {
										toastMsg(strDesc);
									}
								}
							}
						}
					}
				}
				
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
				WALogUtil.log('d', SalesAmountWithFreeEntryActivity.class,
						"SalesAmountWithFreeEntryActivity fail responsed");
				progressDlg.dismiss();
				// Undoes the advance made by onDownRefresh so the same page is asked for again,
				// for example 26 goes back to 1; the first page stays at 1.
				if(waiStartPos > WA_ReferenceStartPos){
					waiStartPos = waiStartPos - waiPageNum;			//请求失败，开始位置退回上一页
				}
				// Shows the no-data panel when no response so far has carried a service result.
				if(isNoResponseData){
					waiNoDataPageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
			
	//所要请求的VO
	private WAComponentInstancesVO createGetReferenceRequestVO(int startPos,int PageNum){

		// Builds one component instance holding one action whose four parameters are all strings.
		// The second page, for example, is sent as startline 26 and count 25.
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciArr = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00015");

		Actions actions = new Actions();
		ArrayList<Action> actionArr = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETPROFREETERMVALUE);

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> param = new ArrayList<ParamTagVO>();
		
		param.add(new ParamTagVO("productid",productid));
		String str_startPos = String.valueOf(startPos);
		String str_PageNum = String.valueOf(PageNum);
		param.add(new ParamTagVO("freetermid",mFreetermid));
		param.add(new ParamTagVO("startline",str_startPos));
		param.add(new ParamTagVO("count",str_PageNum));
		reqParamsVO.setParamlist(param);

		action.setParamstags(reqParamsVO);
		actionArr.add(action);
		actions.setActions(actionArr);
		waci.setActions(actions);
		waciArr.add(waci);
		componentinstancesVO.setWaci(waciArr);
		return componentinstancesVO;
	}
	/**
	 * 更新视图
	 */
	private void wafUpdateView(){
		// Redraws the rows from the adapter and closes any running refresh header before the panel
		// state is set.
		waiAdapter.notifyDataSetChanged();
		waiSelectListView.onRefreshComplete();
		// This method shows the no-data panel while no data has arrived and hides it otherwise.
		if(isNoResponseData){
			waiNoDataPageView.setVisibility(View.VISIBLE);
		} else {
			waiNoDataPageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 保存选择的参照
	 */
	private void wafSaveSelect() {
		Intent intent = this.getIntent();
		ReferenceSelResultVO retVO = new ReferenceSelResultVO();
		
		// Takes the first checked row. Rows here are added unchecked and change only through
		// wafSetListViewCellCheck, so at most one is checked. If none is, waiSelectValue keeps its
		// earlier value, which starts out empty.
		for(int i = 0; i < waiAdapter.getCount(); i++){			//获取选中项的标识和名称
			ReferenceSelListVO vo = (ReferenceSelListVO) waiAdapter.getItem(i);
			if(vo.waiReferIsCheck){
				waiSelectId = vo.waiReferId;
				waiSelectValue = vo.waiReferValue;
				break;
			}
		}

		retVO.waiReferRowRow = waiSelRowPos;
		// The returned id is the free-term id from the intent, which every row carries too, and it
		// is sent along with the echoed row position on the intent that started this activity.
		retVO.waiSelItemIdStr = mFreetermid;
		retVO.waiSelItemValueStr = waiSelectValue;
		intent.putExtra(ReferenceSelectActivity.WA_ReferenceSelResultKey, retVO);
		setResult(34, intent);
		finish();
	}  
	
	@Override
	protected void onResume() {
		// Because this reset comes before super.onResume, every return to the screen counts as
		// having no data until a later response marks it otherwise.
		isNoResponseData = true;
		super.onResume();
	}
	
}
