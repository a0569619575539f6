/*
 * Shows the detail lines of one object as an expandable list, loaded page by page from the server.
 * onCreate reads the class, object and subclass ids from the intent extras, binds a
 * DetaillineListAdapter to the shared cstgroup and cstchild lists and calls getClueList, which
 * posts the request built by createClueListVOWtihRequestOfMainActivityAppend. The reply handler
 * parses grouped items into those same lists, joining a page's leading group to the last group
 * shown when their names match, then toggles the no-data panel and expands every group. Intent
 * flags 0 give a single load of up to 50 rows. Any other value adds pull-to-refresh and load-more
 * with pages of 25.
 */
package wa.android.common.dynamicobject.detailline.detaillineoperation;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ExtendItem;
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

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.WAObjectDetailLineActivity;
import wa.android.common.dynamicobject.objectattachment.listobjectattachment.WACustomerAttachmentListActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

public class WAObjectDetailine extends BaseDetailActivity {
	/**
	 * Handed to the adapter as they are: cstchild.get(i) holds the rows of the group named
	 * cstgroup.get(i), and calcListCount sums these rows to find the next start line.
	 */
	private List<String> cstgroup = new ArrayList<String>();
	private List<List<DetaillineListItem>> cstchild = new ArrayList<List<DetaillineListItem>>();
	WAEXLoadListView clueListView;
	private ProgressDialog loginProgressDialog;
	DetaillineListAdapter adapter;
	Context context;
	/**
	 * Set by a pull-up refresh. calcListCount then returns 1, and the next successful reply clears
	 * both lists before adding rows. Both reply callbacks set it back to false.
	 */
	private boolean isRefresh = false;
	/**
	 * Page size sent as the count parameter: 25 by default, raised to 50 when the intent flags are
	 * 0.
	 */
	private int SearchCount = 25;
	private String classId;
	private String objectId;
	private String subclassId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailline_main_edit);
		 context = this;
		 // getExtras() must be non-null. A missing classid makes the request builder throw
		 // NullPointerException at its first equalsIgnoreCase.
		 classId = getIntent().getExtras().getString("classid");
		 objectId = getIntent().getExtras().getString("objectid");
		 subclassId = getIntent().getExtras().getString("subclassid");

		initialViews();
		loginProgressDialog =new ProgressDialog(this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		// The dialog cannot be cancelled by the user and is closed only in the success or failure
		// callback of getClueList.
		loginProgressDialog.show();
		// The adapter receives the same intent flags that choose this screen's loading mode.
		adapter = new DetaillineListAdapter(this,getIntent().getFlags());
		adapter.setInflater(getLayoutInflater());
		adapter.setGroupList(cstgroup);
		adapter.setChildList(cstchild);
		clueListView.setAdapter(adapter);
		// The first request runs with empty lists and isRefresh false, so calcListCount sends
		// startline 1.
		getClueList();
	}
	
	/**
	 * 初始化BaseActionBar
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("明细行列表");
	}
	
    @SuppressLint("WrongViewCast")
	private void initialViews() {
    	
    	clueListView = (WAEXLoadListView)this.findViewById(R.id.cst_exp_list);
    	clueListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
					Intent intent = new Intent();
					intent.setClass(WAObjectDetailine.this, WAObjectDetailLineActivity.class);
						// The clicked row's data value becomes the object id of the detail screen,
						// and the subclass id of this list is passed as its class id.
						DetaillineListItem listItem = cstchild.get(groupPosition).get(childPosition);
						String id1 = listItem.getData();
						intent.putExtra("classid", subclassId);
						intent.putExtra("objectid", id1);
						intent.putExtra("fromAppId", getIntent().getExtras().getString("fromAppId"));
						WAObjectDetailine.this.startActivity(intent);
				return false;
			}
		});
    	clueListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot be collapsed and the rows
				// expanded after each load stay visible.
				return true;
			}
		});
    	
    	if(getIntent().getFlags() == 0){//明细行列表不可刷新
    		 TextView title = (TextView)findViewById(R.id.relative_title);
             title.setVisibility(View.GONE);
    		 // The title text is set only when the extra is present; the view itself is already
    		 // hidden in this mode.
    		 if(getIntent().getStringExtra("title") != null){
    			 title.setText(getIntent().getStringExtra("title"));
    		 }
			 clueListView.setSupportLoadStyle(false);
			 clueListView.setCanLoad(false);
			 // Single-load mode asks for 50 rows at once; the reply handler shows a tip when
			 // exactly this many come back.
			 SearchCount = 50;
		}else{
			clueListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {
					// A pull-up restarts from the first line: isRefresh makes startline 1, and the
					// reply clears the old rows before adding new ones.
					isRefresh = true;
					clueListView.setCanLoad(true);//打开加载功能
					getClueList();
				}
				
				@Override
				public void onDownRefresh() {
					getClueList();
				}
			});
		}
	}

    private void resetSearch(){
    	// With no groups parsed, the list and its load style are hidden and the no-data panel is
    	// shown. Otherwise the list is shown, and the load style is turned back on only for flags
    	// 1.
    	if(cstgroup.size() == 0){
			clueListView.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
			clueListView.setSupportLoadStyle(false);
		}else{
			clueListView.setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
			if(getIntent().getFlags() == 1){
				clueListView.setSupportLoadStyle(true);
			}
		}
    }
    
	private void getClueList(){
		
		String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		// The request is built before it is sent, so startline reflects the rows held at this
		// moment and the current isRefresh value.
		WAComponentInstancesVO componentinstancesVO = createClueListVOWtihRequestOfMainActivityAppend();
	    requestVO(url, componentinstancesVO, new WABaseActivity.OnVORequestedListener() {
	        
	        @Override
	        public void onVORequested(VOHttpResponse response) {
	            WALogUtil.log('d', WACustomerAttachmentListActivity.class, "getCRMSubObjectList responsed");
	            //解析VO
	            WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
	            // The dialog and the refresh indicator are closed before parsing, so they close
	            // even when the reply is null or holds no usable result.
	            loginProgressDialog.dismiss();
	            clueListView.onRefreshComplete();
	            if( null == componentinstancesVO ){
	                WALogUtil.log('e', WACustomerAttachmentListActivity.class, "componentinstancesVO in resResultVO is null ! ");
	            } else {
	                for (WAComponentInstanceVO waComponentInstanceVO : componentinstancesVO.getWaci()) {
	                    if (waComponentInstanceVO == null) {
	                        continue;
	                    }
	                    // Generic sub-object replies: each item's title goes to the upper text of
	                    // its row, and its UI view description is kept for the dynamic line.
	                    if ("WACRMOBJECT".equals(waComponentInstanceVO.getComponentid())) {
	                        Actions actions = waComponentInstanceVO.getActions();
	                        List<Action> actionlist = actions.getActions();
	                        for (Action action : actionlist) {
	                            if (action == null) {
	                                continue;
	                            }
	                            if ("getCRMSubObjectList".equalsIgnoreCase(action.getActiontype())) {
	                                ResResultVO resResultVO = action.getResresulttags();
	                                if (resResultVO == null) {
	                                    WALogUtil.log('e', WACustomerAttachmentListActivity.class, "resResultVO is null ! ");
	                                    continue;
	                                }
	                                int resFlag = resResultVO.getFlag();
	                                String resDesc = resResultVO.getDesc();
	                                switch (resFlag) {
	                                    case 0:
	                                    	// Flag 0 means success; the service code results and
	                                    	// their list are used here without a null check.
	                                    	List<ServiceCodeRes> serviceCodeRes = resResultVO.getServcieCodesRes().getScres();
	                                        for (ServiceCodeRes serviceCodeRes2 : serviceCodeRes) {
	                                        	// index counts the items added from this one service
	                                        	// result and drives the paging decision below; it
	                                        	// starts again at 0 for each ServiceCodeRes.
	                                        	int index = 0;
	                                        	for (Object object : serviceCodeRes2.getResdata().getList()) {
	                                        		if (object == null) {
                                                        continue;
                                                    }
	                                        		if ( object instanceof CommonList) {
	                                        			// The clearing runs for each CommonList in a refresh
	                                        			// reply, because isRefresh stays true until the
	                                        			// whole handler ends.
	                                        			if(isRefresh){//清空数据
	                                        				cstchild.clear();
                    										cstgroup.clear();
                    										adapter.notifyDataSetChanged();
                    									}
                    									CommonList commonListItem = (CommonList) object;
                    									List<ListGroup> listgroup = commonListItem.getGroups();

                    								
                    									if(listgroup != null ){
                    										for(Object o : listgroup){
                    											if(o == null)continue;
                    											if( o instanceof ListGroup){
                    												List<DetaillineListItem> listchild;
                    												boolean addToParent = false;
                    												// Only a group met before any item of this page has
                    												// been added can continue the last group already
                    												// shown. If its name equals the last entry in
                    												// cstgroup, its items are appended to that group's
                    												// list and no second header is added. Example: page
                    												// one ends with group A and page two starts with A,
                    												// so A's row list grows and cstgroup keeps a single
                    												// A.
                    												if(index == 0 && (cstgroup.size() > 0 ) && cstgroup.get(cstgroup.size() - 1).equals(((ListGroup) o).getGroupname())){//追加数据
                    													listchild = cstchild.get(cstchild.size() - 1);
                    												}else{//新数据
                    													cstgroup.add(((ListGroup) o).getGroupname());
                    													listchild = new ArrayList<DetaillineListItem>();
                    													addToParent = true;
                        											}
                    												
                    												List<ListItem> items = ((ListGroup) o).getItems();
                    												for(ListItem item1 : items){
                    													DetaillineListItem item = new DetaillineListItem(
                    															item1.getTitle(),item1.getSubtitle(),
                    															item1.getSuperscript(),item1.getSubscript(),
                    															item1.getImage(),item1.getData(),item1.getData());
                    													index +=1;
                    													item.setUiViewVO(item1.getUiView());
                    													listchild.add(item);
                    												}
                    												// A reused list is already in cstchild, so only new
                    												// lists are added; this keeps cstchild the same
                    												// length as cstgroup.
                    												if(addToParent){
                    													cstchild.add(listchild);
                    												}
                    											}
                    										}
                    									} 
                    							}
											}
											// Fewer than 25 items is taken as the last page, so
											// loading stops, whatever the mode. In mode 0, exactly
											// full page of SearchCount items shows the tip instead.
											if(index < 25){
												clueListView.setCanLoad(false);
											} else if (getIntent().getFlags() == 1) {
												clueListView.setCanLoad(true);
											} else if(getIntent().getFlags() == 0){
												if(index == SearchCount){//如果明细行等于每页条数，则提示超过
													toastMsg(getString(R.string.customerTotalOverFiftyTip));
												}
											}
											
										}
										// Notified after every service result has been merged, so
										// the list redraws once per successful action.
										adapter.notifyDataSetChanged();
										
										break;
	
	                                    default:
	                                        break;
	                                }
	                                // Any non-zero flag with a non-blank description is shown to
	                                // the user as a toast; success shows no message here.
	                                if (resFlag != 0 && resDesc != null && !"".equalsIgnoreCase(resDesc.trim())) {
	                                    toastMsg(resDesc);//如果不为0，则需提示错误信息
	                                }
	                            }
	                        }
                        } else if (waComponentInstanceVO != null && "WACRMSERVICEQUERY".equalsIgnoreCase(waComponentInstanceVO.getComponentid())) {
                        	Actions actions = waComponentInstanceVO.getActions();
                            List<Action> actionlist = actions.getActions();
                            for (Action action : actionlist) {
                                if (action == null) {
                                    continue;
                                }
                                if ("getCRMSubObjectList_Worksheet_WorksheetItem".equalsIgnoreCase(action.getActiontype())) {
                                    ResResultVO resResultVO = action.getResresulttags();
                                    if (resResultVO == null) {
                                        WALogUtil.log('e', WACustomerAttachmentListActivity.class, "resResultVO is null ! ");
                                        continue;
                                    }
                                    int resFlag = resResultVO.getFlag();
                                    String resDesc = resResultVO.getDesc();
                                    switch (resFlag) {
                                        case 0:
                                        	List<ServiceCodeRes> serviceCodeRes = resResultVO.getServcieCodesRes().getScres();
                                            for (ServiceCodeRes serviceCodeRes2 : serviceCodeRes) {
                                            	int index = 0;
                                            	for (Object object : serviceCodeRes2.getResdata().getList()) {
                                            		if (object == null) {
                                                        continue;
                                                    }
                                            		if ( object instanceof CommonList) {
                                            			if(isRefresh){//清空数据
                                            				cstchild.clear();
        										cstgroup.clear();
        										adapter.notifyDataSetChanged();
        									}
        									CommonList commonListItem = (CommonList) object;
        									List<ListGroup> listgroup = commonListItem.getGroups();

        									if(listgroup != null ){
        										for(Object o : listgroup){
        											List<DetaillineListItem> listchild;
        											boolean addToParent = false;
        											if(o == null)continue;
        											if( o instanceof ListGroup){
        												if(index == 0 && (cstgroup.size() > 0 ) && cstgroup.get(cstgroup.size() - 1).equals(((ListGroup) o).getGroupname())){//追加数据
        													listchild = cstchild.get(cstchild.size() - 1);
        												}else{//新数据
        													cstgroup.add(((ListGroup) o).getGroupname());
        													listchild = new ArrayList<DetaillineListItem>();
        													addToParent = true;
            											}
        												
        												List<ListItem> items = ((ListGroup) o).getItems();
        												for(ListItem item1 : items){
        													// getExtend() is used without a null check; only the
        													// item list it returns is checked for null.
        													List<ExtendItem> extendItems = item1.getExtend().getItems();
        													if(extendItems != null){
        														for(ExtendItem extendItem : extendItems){
                    												// The loop stops at the first non-empty value, so
                    												// later extend items never reach the subscript.
                    												if(extendItem.getValue() != null && !extendItem.getValue().equalsIgnoreCase("")){
                    													item1.setSubscript(extendItem.getValue());
                    													break;
                    												}
                    											}
        													}
        												
        													// Title and subtitle are passed in reverse order
        													// compared with the generic path, so the subtitle
        													// shows in the upper text.
        													DetaillineListItem item = new DetaillineListItem(
        															item1.getSubtitle(), item1.getTitle(),
        															item1.getSuperscript(), item1.getSubscript(),
        															item1.getImage(),item1.getData(),item1.getData());
        													index +=1;
        													listchild.add(item);
        												}
        												if(addToParent){
        													cstchild.add(listchild);
        												}
        											}
        										}
        									} 
                        							}
                                            	}
                                            	
									// Same paging rule as the generic path: fewer than 25 items
									// stops loading, flags 1 keeps it on, and in flags 0 exactly
									// SearchCount items brings the tip.
									if(index < 25){
										clueListView.setCanLoad(false);
									} else if (getIntent().getFlags() == 1) {
										clueListView.setCanLoad(true);
									} else if(getIntent().getFlags() == 0){
										if(index == SearchCount){//如果明细行等于每页条数，则提示超过
											toastMsg(getString(R.string.customerTotalOverFiftyTip));
										}
									}
                                            	
                                            }
                                            adapter.notifyDataSetChanged();
                                            
                                            break;

                                        default:
                                            break;
                                    }
                                    if (resFlag != 0 && resDesc != null && !"".equalsIgnoreCase(resDesc.trim())) {
                                        toastMsg(resDesc);//如果不为0，则需提示错误信息
                                    }
                                }
                            }
                        }
                    }
                }
	            
	            // Every group is expanded once rows exist, because the adapter hides group headers
	            // and a collapsed group would leave its rows out of reach.
	            resetSearch();
	            adapter.notifyDataSetChanged();
				if(cstgroup.size() == 0){
					((LinearLayout)findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
					clueListView.setVisibility(View.GONE);
					clueListView.setSupportLoadStyle(false);
				}else{
					((LinearLayout)findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
					clueListView.setVisibility(View.VISIBLE);
					if(getIntent().getFlags() == 1){
						clueListView.setSupportLoadStyle(true);
					}
					for(int i = 0; i < cstgroup.size(); i++) {
                        clueListView.expandGroup(i);
                    }
				}
	            // isRefresh is reset only after all parsing, so every clear above belongs to the
	            // same refresh reply.
	            isRefresh = false;
	        }
	        
	        @Override
	        public void onVORequestFailed(VOHttpResponse response) {
	            WALogUtil.log('d', WACustomerAttachmentListActivity.class, "daf  fail responsed");
	            loginProgressDialog.dismiss();
	            clueListView.onRefreshComplete();
	            ((LinearLayout)findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
	            clueListView.setVisibility(View.GONE);
	            clueListView.setSupportLoadStyle(false);
	            isRefresh = false;
	        }
	    });
	}
	/**
	 * Builds one component instance that holds one action. The pair Worksheet and WorksheetItem
	 * selects the service query component and its worksheet action, and every other pair selects
	 * the generic sub-object action. These match the two branches of the reply handler.
	 */
	private WAComponentInstancesVO createClueListVOWtihRequestOfMainActivityAppend() {
		
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceVOList = new ArrayList<WAComponentInstanceVO>();
		
		//WAComponentInstanceVO 1
		WAComponentInstanceVO waComponentInstanceVO1 = new WAComponentInstanceVO();
		if (classId.equalsIgnoreCase("Worksheet") && subclassId.equalsIgnoreCase("WorksheetItem")) {
			waComponentInstanceVO1.setComponentid("WACRMSERVICEQUERY");
		} else {
			waComponentInstanceVO1.setComponentid("WACRMOBJECT");
		}
		
		//1-Actions 
		Actions actions1 = new Actions();
		List<Action> actionlist1 = new ArrayList<Action>();
		
		
		//1-Action 1
		Action action1 = new Action();
		if (classId.equalsIgnoreCase("Worksheet") && subclassId.equalsIgnoreCase("WorksheetItem"))
		{
			action1.setActiontype("getCRMSubObjectList_Worksheet_WorksheetItem");
		} else {
			action1.setActiontype("getCRMSubObjectList");
		}
		
		//1-Action 1-ReqParamsVO
		ReqParamsVO paramsVO1 = new ReqParamsVO();
		
		//1-Action 1-ReqParamsVO-List<ParamTagVO>
		List<ParamTagVO> paramTagVOList1 = new ArrayList<ParamTagVO>();
	
		//1-Action 1-ReqParamsVO-List<ParamTagVO>-r1
		ParamTagVO paramTagVO1 = new ParamTagVO("classid",classId);
		paramTagVOList1.add(paramTagVO1);
		
		//1-Action 1-ReqParamsVO-List<ParamTagVO>-r2
		ParamTagVO paramTagVO2 = new ParamTagVO("objectid", objectId);
		paramTagVOList1.add(paramTagVO2);
	
		//1-Action 1-ReqParamsVO-List<ParamTagVO>-r3
		ParamTagVO paramTagVO3 = new ParamTagVO("subclassid",subclassId);
		paramTagVOList1.add(paramTagVO3);
		
		ParamTagVO paramTagVO4 = new ParamTagVO("startline", calcListCount()+"");
		paramTagVOList1.add(paramTagVO4);
		
		ParamTagVO paramTagVO5 = new ParamTagVO("count", SearchCount+"");
		paramTagVOList1.add(paramTagVO5);
	
		paramsVO1.setParamlist(paramTagVOList1);
		action1.setParamstags(paramsVO1);
		actionlist1.add(action1);
		
		actions1.setActions(actionlist1);
		waComponentInstanceVO1.setActions(actions1);
		waComponentInstanceVOList.add(waComponentInstanceVO1);
		
		vo.setWaci(waComponentInstanceVOList);
		return vo;
	}
	
	/**
	 * Returns the 1-based line where the next page starts: 1 on a refresh, otherwise all loaded
	 * rows plus one. For example, groups holding 10 and 15 rows give 26.
	 */
	private int calcListCount() {
		if (isRefresh) {
			return 1;
		}
		
		int count = 0;
		for (List<DetaillineListItem> children: cstchild) {
			count += children.size();
		}
		
		return count+1;
	}
}
