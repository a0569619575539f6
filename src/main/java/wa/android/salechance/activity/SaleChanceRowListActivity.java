/*
 * Shows the detail rows of one sales opportunity as an expandable list of named groups, and opens
 * a row's detail screen when the row is tapped. onCreate reads the object id and wires the adapter
 * to the shared cstgroup and cstchild lists. It then fires the first request: getClueList posts a
 * WACRMOBJECT/getCRMSubObjectList request whose start line comes from the current row count, and
 * merges each successful reply into those two lists. The launching intent's flags value picks the
 * mode: 0 requests 50 rows once with paging off, and 1 pages 25 rows at a time with refresh and
 * load-more. The isRefresh flag ties a refresh gesture both to the request's start line and to
 * clearing the lists when the reply arrives.
 */
package wa.android.salechance.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.dynamicobject.detailline.detaillineoperation.DetaillineListAdapter;
import wa.android.common.dynamicobject.detailline.detaillineoperation.DetaillineListItem;
import wa.android.common.dynamicobject.objectattachment.listobjectattachment.WACustomerAttachmentListActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class SaleChanceRowListActivity extends BaseDetailActivity {

	WAEXLoadListView clueListView;
	DetaillineListAdapter adapter;
	Context context;
	private ProgressDialog loginProgressDialog;
	
	/**
	 * Group names and their rows, kept index-aligned: cstchild.get(i) holds the rows shown under
	 * cstgroup.get(i). They are cleared and appended in place, never reassigned, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<String> cstgroup = new ArrayList<String>();
	private List<List<DetaillineListItem>> cstchild = new ArrayList<List<DetaillineListItem>>();

	private String classId;
	private String objectId;
	private String subclassId;
	
	private boolean isRefresh = false;
	/**
	 * Row count sent with each request: 25 in paging mode, raised to 50 in initialViews when flags
	 * is 0.
	 */
	private int SearchCount = 25;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailline_main_edit);
		context = SaleChanceRowListActivity.this;
		
		// getExtras() is read without a null check, so the launching intent must carry extras that
		// include objectid.
		this.objectId = getIntent().getExtras().getString("objectid");
		
		// Must run before the adapter is set and the first request is sent, since it assigns
		// clueListView and, in mode 0, sets SearchCount, which the request reads.
		initialViews();
		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		// The user cannot dismiss the dialog, so both response callbacks dismiss it.
		loginProgressDialog.setCancelable(false);
		loginProgressDialog.show();

		adapter = new DetaillineListAdapter(this, getIntent().getFlags());
		adapter.setInflater(getLayoutInflater());
		adapter.setGroupList(cstgroup);
		adapter.setChildList(cstchild);
		clueListView.setAdapter(adapter);
		getClueList();
	}


	private void getClueList() {
		
		// Used for the first load, for refresh and for load-more alike; the only difference is the
		// start line that calcListCount returns at call time.
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createClueListVOWtihRequestOfMainActivityAppend(), new OnVORequestedListener() {
	
			public void onVORequested(VOHttpResponse response) {
	
				WALogUtil.log('d', WACustomerAttachmentListActivity.class, "getCRMSubObjectList responsed");
	
				WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
				
				// The dialog and the refresh indicator are stopped before parsing, so they end
				// even when the reply holds no usable data.
				loginProgressDialog.dismiss();
				clueListView.onRefreshComplete();
				if (componentinstancesVO != null) {
					for (WAComponentInstanceVO waVO : componentinstancesVO.getWaci()) {
						
						if(waVO == null){
							continue;
						}
						
						// Only the WACRMOBJECT instance and its getCRMSubObjectList actions are
						// read; other instances and actions are skipped.
						if ("WACRMOBJECT".equals(waVO.getComponentid()) && waVO != null) {
							
							for (Action action : waVO.getActions().getActions()) {
	
								if(action == null){
									continue;
								}
								
								if ("getCRMSubObjectList".equalsIgnoreCase(action.getActiontype())) {
	
									ResResultVO resResultVO = action.getResresulttags();
									
									if (resResultVO == null) {
										WALogUtil.log('e', WACustomerAttachmentListActivity.class, "resResultVO is null ! ");
										continue;
									}
									int resultCount = 0;
									// Flag 0 means success, and only then are the lists changed.
									switch (resResultVO.getFlag()) {
										case 0:
											
											// Clearing happens here, after the response arrived, so
											// the old rows stay visible while the refresh request is
											// pending, and once for all list objects.
											if(isRefresh){
												cstchild.clear();
												cstgroup.clear();
												isRefresh = false;
											}
											for(ServiceCodeRes scres: resResultVO.getServcieCodesRes().getScres()){
												// resultCount restarts for each service-code result,
												// so the group-merge test and the paging check below
												// apply to each result on its own.
												resultCount = 0;
												for(Object listVO : scres.getResdata().getList()){	
													if(listVO != null && listVO instanceof CommonList){
														
														List<ListGroup> listgroups = ((CommonList) listVO).getGroups();
													
														if (listgroups != null) {
	
															for (ListGroup listgroup : listgroups) {
																
																List<DetaillineListItem> saleChanceDetilListItems = null;
																
																if (listgroup != null && listgroup instanceof ListGroup) {
																	
																	boolean  creatNewList = true;
																	
																	// the first group of a loaded page continues the last shown group if the names match
																	if (resultCount==0&&cstgroup.size() > 0&&cstgroup.get(cstgroup.size()-1).equals(listgroup.getGroupname())) {
																		
																		// Example: the shown list ends with group "A"
																		// holding 25 rows, and the next page begins with
																		// group "A". Its rows go onto that last child list,
																		// and no second "A" is added to cstgroup.
																		saleChanceDetilListItems = cstchild.get(cstchild.size()-1);
																		creatNewList = false;
																		
																	} else {
																		cstgroup.add(listgroup.getGroupname());
																		 saleChanceDetilListItems = new ArrayList<DetaillineListItem>();
																	}
																	
																	for (ListItem li : listgroup.getItems()) {
																		// getData() is passed twice; the child click handler
																		// later sends the item's getData() as the object id
																		// of the detail screen.
																		DetaillineListItem clListItem = new DetaillineListItem(li.getTitle(), li.getSubtitle(), li.getSuperscript(), li.getSubscript(), li.getImage(), li.getData(), li.getData(), li.getUiView());
																		resultCount++;
																		
																		saleChanceDetilListItems.add(clListItem);
																	}
																	
																	if(creatNewList)
																		cstchild.add(saleChanceDetilListItems);
																}
															}
	
														}
	
													}
												}
												// Fewer than 25 items in this response means the
												// server has no more rows, so paging stops. With
												// flag 0 the tip is shown when a full page of
												// SearchCount items arrives.
												if(resultCount<25){   //当获取数据小于25时，不再加载数据
													clueListView.setCanLoad(false);
												}else if(getIntent().getFlags() == 1) {
													// In paging mode a full page keeps load-more on; for
													// example, 25 items with SearchCount 25 allow
													// another request.
													clueListView.setCanLoad(true);
												} else if(getIntent().getFlags() == 0){
													// In mode 0 SearchCount is 50, so a reply of 25 to
													// 49 items shows nothing, while 50 or more shows the
													// tip.
													if(resultCount >= SearchCount){
														toastMsg(getString(R.string.customerTotalOverFiftyTip));
													}
												}
											}
											adapter.notifyDataSetChanged();
	
	
										default:
	
											break;
									}
	
									// Any non-zero flag is an error reply: its description is
									// toasted unless blank, and the lists stay as they were.
									if (resResultVO.getFlag() != 0) {
										String errorInfo = resResultVO.getDesc();
										if (errorInfo != null && !"".equalsIgnoreCase(errorInfo.trim())) {
											toastMsg(errorInfo);
										}
									}
	
								}
	
							}
	
						}
	
					}
	
				} else {
					WALogUtil.log('e', WACustomerAttachmentListActivity.class, "componentinstancesVO in resResultVO is null ! ");
				}
	
				// Runs even when the reply held no instances, so an empty list still swaps in the
				// no-data panel.
				resetSearch();
				
				adapter.notifyDataSetChanged();
	
				if (cstgroup.size() == 0) {
					((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
					clueListView.setVisibility(View.GONE);
					clueListView.setSupportLoadStyle(false);
				} else {
					((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
					clueListView.setVisibility(View.VISIBLE);
					if(getIntent().getFlags() == 1) {
						clueListView.setSupportLoadStyle(true);
					}
					// Every group is expanded after each load, and because group clicks are
					// consumed in initialViews, they stay expanded.
					for (int i = 0; i < cstgroup.size(); i++) {
						clueListView.expandGroup(i);
					}
				}	
				isRefresh = false;
			}
			
			public void onVORequestFailed(VOHttpResponse response) {
				
				WALogUtil.log('d', WACustomerAttachmentListActivity.class, "daf  fail responsed");
				loginProgressDialog.dismiss();
				clueListView.onRefreshComplete();
				((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
				clueListView.setVisibility(View.GONE);
				clueListView.setSupportLoadStyle(false);
				// Reset so the next request pages from the current row count; the rows held are
				// kept but hidden behind the no-data panel.
				isRefresh = false;
			}
	
		});
	
	}
	
	@SuppressLint("WrongViewCast")
	private void initialViews() {
		clueListView = (WAEXLoadListView) findViewById(R.id.cst_exp_list);
		clueListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	
			
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				
				Intent intent = new Intent();
				intent.setClass(SaleChanceRowListActivity.this,
						SaleChanceDetailLineActivity.class);
				// groupPosition and childPosition index the same cstgroup and cstchild lists the
				// adapter displays.
				DetaillineListItem saleLcanceDetailLineListItem = cstchild.get(groupPosition).get(childPosition);
				String data = saleLcanceDetailLineListItem.getData();
				Log.d("syso", "data:" + data);
				intent.putExtra("classid", subclassId);
				intent.putExtra("objectid", data);
				intent.putExtra("fromAppId", getIntent().getExtras().getString("fromAppId"));
				startActivity(intent);
				
				// Returns false, reporting the click as not handled, even though the detail screen
				// has been started.
				return false;
			}
	
		});
		clueListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	
			
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				
				// Returning true consumes the click, so tapping a group header never collapses the
				// group.
				return true;
			}
	
		});
	
		// Flags 0 is the one-shot mode: no refresh listener is registered, loading is turned off,
		// and a single request for 50 rows is made.
		if(getIntent().getFlags() == 0){
			TextView mRelativeTitle = (TextView)findViewById(R.id.relative_title);
			mRelativeTitle.setVisibility(View.GONE);
			if (getIntent().getStringExtra("title") != null) {
				mRelativeTitle.setText(getIntent().getStringExtra("title"));
			}
			clueListView.setSupportLoadStyle(false);
			clueListView.setCanLoad(false);
			SearchCount = 50;
		} else {
			clueListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
		
				
				public void onUpRefresh() {
					isRefresh = true;
					clueListView.setCanLoad(true);
					getClueList();
				}
		
				
				public void onDownRefresh() {
					// Asks for the next page, starting after the rows already held in cstchild.
					getClueList();
				}
		
			});
		}
		
	}

	@Override
	protected void initActionBar() {

		super.initActionBar();

		actionBar.showUpButton(true);
		actionBar.setTitle("销售机会明细行列表");

	}
	private void resetSearch(){
		// Shows the no-data panel instead of the list when no groups are held; the load style is
		// turned on only in paging mode (flags 1).
		if (cstgroup.size() == 0) {
			clueListView.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
			clueListView.setSupportLoadStyle(false);
		} else {
			clueListView.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
			if(getIntent().getFlags() == 1) {
				clueListView.setSupportLoadStyle(true);
			}
		}
	}
	
	
	/**
	 * Builds one WACRMOBJECT component with one getCRMSubObjectList action asking for the
	 * OpportunityItem rows of the Opportunity named by objectId. Example: with groups of 25 and 12
	 * rows held and no refresh pending, startline is 38 and count is 25 in paging mode.
	 */
	private WAComponentInstancesVO createClueListVOWtihRequestOfMainActivityAppend() {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> alWACI = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wACI = new WAComponentInstanceVO();
		wACI.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();
		ArrayList<Action> alAction = new ArrayList<Action>();
		Action action = new Action();
		// 请求类型
		action.setActiontype("getCRMSubObjectList");

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> alParams = new ArrayList<ParamTagVO>();
		alParams.add(new ParamTagVO("classid", "Opportunity"));
		alParams.add(new ParamTagVO("objectid", objectId));
		alParams.add(new ParamTagVO("subclassid", "OpportunityItem"));
		alParams.add(new ParamTagVO("startline",  ""+calcListCount()));
		alParams.add(new ParamTagVO("count", ""+SearchCount));
		reqParamsVO.setParamlist(alParams);
		// 请求参数
		action.setParamstags(reqParamsVO);
		alAction.add(action);
		actions.setActions(alAction);

		wACI.setActions(actions);
		alWACI.add(wACI);

		waComponentInstancesVO.setWaci(alWACI);
		return waComponentInstancesVO;
	}


	// 1-based start line of the next page; restarts at 1 on refresh
	private int calcListCount(){
		if(isRefresh){
			return 1;
		}
		// Counts rows across all groups, and a group merged across pages counts each of its rows
		// once; group sizes 25 and 12 give 37, so 38 is returned.
		int count = 0;
		for(List<DetaillineListItem>list : cstchild){
			count += list.size();
		}
		return count + 1 ;
	}

}
