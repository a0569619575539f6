/*
 * Loads a paged list of product classes for one class code and grade from the server and shows it
 * in a list that supports pull-to-refresh and load-more. initData shows a progress dialog and
 * requests the page starting at row 1. A pull refresh clears the list and requests row 1 again,
 * and load-more moves startline forward by pageCount. Each request is built by
 * createGetProductClassListbygradeRequestVO and sent through requestVO. The success callback turns
 * every KnowledgeInfoVO in the reply into a KnowledgeListItem, appends it to daleiList, which the
 * adapter displays, and switches between the list and the empty-state panel.
 */
package wa.android.mobileservice.product.productrefer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.knowledge.KnowledgeInfoListVO;
import nc.vo.wa.component.knowledge.KnowledgeInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.knowledge.KnowledgeListItem;
import wa.android.mobileservice.product.adapter.ProductReferBigleiAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class ProductReferBigleiActivity extends BaseActivity {
   

    //大类列表
    WALoadListView daleiListView;
    ProductReferBigleiAdapter adapter;
    Button backBtn;

    private ProgressDialog progressDlg;//在onCreate方法中初始化
   
    /**
     * Rows asked for per request; a returned page shorter than this also turns off further
     * loading.
     */
    private int pageCount = 25;
    /**
     * 1-based first row of the latest request; reset to 1 by the first load and by a pull refresh.
     */
    private int startline;
    private LinearLayout noDataPanel;
    private RelativeLayout dataPanel;

    Context context;

    int nodataflag = 0; //0有数据 1 无数据
    /**
     * Backing list handed to the adapter; every change to it is followed by notifyDataSetChanged
     * so the list view stays in step.
     */
    private List<KnowledgeListItem> daleiList = new ArrayList<KnowledgeListItem>();
    
    /**
     * The class code and grade sent with every request; they are only read in this class, so each
     * request uses the empty code and grade 0.
     */
    private String cinvccode="";
    private int iinvcgrade=0;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productreferbiglei_main_ms);

        initViews();
        initData();
    }

    private void initViews(){
    	progressDlg = new ProgressDialog(this);
        progressDlg.setMessage("数据加载中...");
        // The dialog cannot be cancelled by the user; it is dismissed in both the success and the
        // failure callback.
        progressDlg.setCancelable(false);
        progressDlg.setIndeterminate(true);
    	backBtn = (Button)findViewById(R.id.ProductReferBiglei_backBtn);
    	backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    
    daleiListView = (WALoadListView)findViewById(R.id.ProductReferBiglei_list);
	adapter = new ProductReferBigleiAdapter(this, daleiList);
	daleiListView.setAdapter(adapter);
	daleiListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
		
		@Override
		public void onUpRefresh() {
			// Clearing the rows and notifying before the request keeps old rows from staying on
			// screen, since the callback only appends.
			startline = 1;
			daleiList.clear();
			adapter.notifyDataSetChanged();
			
			getKnowledgeList(cinvccode,iinvcgrade,startline, pageCount);
		}
		
		@Override
		public void onDownRefresh() {
			// Advances startline to the next page, e.g. rows 26 to 50 when startline was 1 and
			// pageCount is 25.
			startline = startline + pageCount;
			getKnowledgeList(cinvccode,iinvcgrade,startline, pageCount);
		}
	});
	daleiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v,
					int position, long id) {
			}
		});
    
	noDataPanel = (LinearLayout)findViewById(R.id.ProductReferBiglei_nodataPanel);
	dataPanel = (RelativeLayout)findViewById(R.id.ProductReferBiglei_dataPanel);   

		}
    
    private void initData() {
	// The progress dialog is shown only for this first load; refreshes rely on the list's own
	// refresh indicator.
	startline = 1;
	progressDlg.show();
	getKnowledgeList(cinvccode,iinvcgrade, startline, pageCount);
    }
    /**
     * The outer data panel stays visible; only the list is swapped for the empty-state panel.
     */
    private void showNoDataPanel() {
	dataPanel.setVisibility(View.VISIBLE);
	noDataPanel.setVisibility(View.VISIBLE);
	daleiListView.setVisibility(View.GONE);
    }
    private void showKnowledgeListView() {

       dataPanel.setVisibility(View.VISIBLE);
	   daleiListView.setVisibility(View.VISIBLE);
	   noDataPanel.setVisibility(View.GONE);
    }
    
    /**
     * Wraps one action of type GETPRODUCTCLASSLISTBYGRADE in one WAASARCHIVEREF component, with
     * four string parameters. For example, startline 26, code "" and grade 0 give startline "26",
     * cinvccode "", iinvcgrade "0" and count "25".
     */
    public WAComponentInstancesVO createGetProductClassListbygradeRequestVO(String cinvccode,int iinvcgrader,int startline,int pageCount){
		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WAASARCHIVEREF");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETPRODUCTCLASSLISTBYGRADE);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		readPreference("GROUP_ID");
		readPreference("USER_ID");
	    paramList.add(new ParamTagVO("startline",String.valueOf(startline)));
	    paramList.add(new ParamTagVO("cinvccode",cinvccode));
	    paramList.add(new ParamTagVO("iinvcgrade",String.valueOf(iinvcgrader)));
	    paramList.add(new ParamTagVO("count",String.valueOf(pageCount)));
	    reqParamsVO.setParamlist(paramList);
	    action.setParamstags(reqParamsVO);
	    actionList.add(action);
	    actions.setActions(actionList);
	    waci.setActions(actions);
	    waciList.add(waci);
	    reqVO.setWaci(waciList);
	    return reqVO;
	}
    
    private void getKnowledgeList(String cinvccode,int iinvcgrader,int startline,int pageCount){
    	// The endpoint is the configured server address followed by the servlet path.
    	String url = Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA;
        WAComponentInstancesVO componentinstancesVO = 
        	createGetProductClassListbygradeRequestVO(cinvccode,iinvcgrader,startline,pageCount);
		requestVO(url, componentinstancesVO, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				
				WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
				// A reply with no component payload is logged and shown as the empty state.
				if (componentinstancesVO == null) {
					WALogUtil.log('e',
						ProductReferBigleiActivity.class, 
						"componentinstancesVO in resResultVO is null ! ");
						showNoDataPanel();
						nodataflag = 1;
					} else {
					List<WAComponentInstanceVO> wacies = componentinstancesVO.getWaci();
						for (WAComponentInstanceVO waci : wacies) {
						// Only the WAASARCHIVEREF component and its GETPRODUCTCLASSLISTBYGRADE
						// actions are read; anything else in the reply is skipped.
						if ("WAASARCHIVEREF".equals(waci.getComponentid()) ) {
							List<Action> actions = waci.getActions().getActions();
							for (Action action : actions) {
								if(ActionTypes.GETPRODUCTCLASSLISTBYGRADE.equals(action.getActiontype())){
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									// Only flag 0 adds rows; any other flag leaves the list as it
									// was, but the dialog is still dismissed and the refresh still
									// ends below.
									switch (resResultVO.getFlag()) {
										case 0:
											List<KnowledgeListItem> datas=new ArrayList<KnowledgeListItem>();
											// Flattens every service-code result: non-null
											// KnowledgeInfoListVO entries in each data list give
											// one item per KnowledgeInfoVO, and other entry types
											// are ignored.
											for (ServiceCodeRes scres : resResultVO.getServcieCodesRes().getScres()) {
												for ( Object vo : scres.getResdata().getList()) {
													if (null == vo) {
														continue;
													}
													if (vo instanceof KnowledgeInfoListVO) {
														KnowledgeInfoListVO vo2 = (KnowledgeInfoListVO) vo;
														for ( KnowledgeInfoVO kInfoVO : vo2.getKnowledgeinfolist()) {
															WALogUtil.log('w',
																	ProductReferBigleiActivity.class,
																	kInfoVO.getKnowledgeid());
															WALogUtil.log('d',
																	ProductReferBigleiActivity.class,
																	kInfoVO.getKnowledgename());
															KnowledgeListItem knowledgeData=new KnowledgeListItem();
															knowledgeData.setKnowledgeid(kInfoVO.getKnowledgeid());
															knowledgeData.setKnowledgedate(kInfoVO.getKnowledgedate());
															knowledgeData.setKnowledgename(kInfoVO.getKnowledgename());
															knowledgeData.setKnowledgeproposer(kInfoVO.getKnowledgeproposer());
															knowledgeData.setKnowledgetheme(kInfoVO.getKnowledgetheme());
															datas.add(knowledgeData);
															
														}
													}
												}
												
												
											}
											showKnowledgeListView();	
											// With pageCount 25, a page of 10 items turns
											// load-more off, while a full page of 25 keeps it on.
											if(datas.size()>0){										
												if(datas.size()<ProductReferBigleiActivity.this.pageCount){
													daleiListView.setCanLoad(false);
												}else{								
												    daleiListView.setCanLoad(true);
												}
												daleiList.addAll(datas);
												adapter.notifyDataSetChanged();
												nodataflag = 0;
											} else if (daleiList.isEmpty()) {
												showNoDataPanel();
												nodataflag = 1;
											} else {
												daleiListView.setCanLoad(false);
											}
				
											break;
				
										default:
											break;
										}
								}
							}
						}
					}
					
				}
				// Runs after every successful response, including a null payload, so the dialog
				// and the refresh indicator never stay up.
				progressDlg.dismiss();
				daleiListView.onRefreshComplete();	}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				
				// Only the dialog is dismissed on failure, and the rows already loaded stay in the
				// list.
				WALogUtil.log('d',
						ProductReferActivity.class, "ProductSearchableActivity fail responsed");
				progressDlg.dismiss();
			}
		});
    }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//用于判断当前状态是不是为搜索状态，若是则按下back按键后返回正常浏览状态，切不结束当前activity
		if (keyCode == KeyEvent.KEYCODE_BACK && bIsSearchStatus) {
			 ListView search_listview;
			 // The search list is looked up each time the back key arrives in search mode and is
			 // then hidden.
			 search_listview = (ListView) findViewById(R.id.search_listview);
			bIsSearchStatus = false;
			search_listview.setVisibility(View.GONE);		
			return false;
		}  
		return super.onKeyDown(keyCode, event);			
	}
	
	/**
	 * Read by onKeyDown and starts as false.
	 */
	private boolean bIsSearchStatus = false;
	


}
