/*
 * Shows the consumption detail lines of one object as an expandable list. onCreate reads classid,
 * objectid and subclassid from the launching intent, binds an adapter over taskGroupList and calls
 * startSearch. startSearch sends one WACRMSERVICEQUERY request built by createQryVO. Its callback
 * appends the returned groups to taskGroupList, trims each group to the page size, then refreshes
 * and expands the list. Tapping a line opens ConsumeDetailLineViewActivity with that item's data
 * and this screen's classid. The adapter and the callback share taskGroupList, so it must exist
 * before the adapter is bound and before the search starts.
 */
package wa.android.mobileservice.consume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.mobileservice.common.MenuConfig;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.consume.adapter.ConsumeDetailLineAdapter;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerDetailLineActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class ConsumeDetailLineListActivity extends MobileSerDetailLineActivity {
	public static final String CLASSIDKEY = "classid";
	public static final String SUBCLASSIDKEY = "subclassid";
	public static final String OBJECTIDKEY = "objectid";
	String classid;
	String subclassid;
	String objectid;
	private ArrayList<ListGroup> taskGroupList;
	ConsumeDetailLineAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before startSearch because createQryVO sends pageSize as the "count" parameter.
		pageSize = MenuConfig.getMaxLineDetailPageSize();
		initOwnView();
		// getExtras() must not be null here; show always puts all three extras, so launching
		// through show meets this.
		this.classid = getIntent().getExtras().getString(CLASSIDKEY);
		this.objectid= getIntent().getExtras().getString(OBJECTIDKEY);
		this.subclassid=getIntent().getExtras().getString(SUBCLASSIDKEY);
		// Created before the adapter and before startSearch, because the adapter reads this list
		// and the request callback appends to it.
		taskGroupList = new ArrayList<ListGroup>();
		listAdapter = new ConsumeDetailLineAdapter(ConsumeDetailLineListActivity.this, taskGroupList);
		detaillineExListView.setAdapter(listAdapter);
		detaillineExListView.setCanLoad(false);
		detaillineExListView.setSupportLoadStyle(false);
		startSearch();
		detaillineExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions at or beyond the page size are ignored; that is where the trailing
				// empty marker item sits. With a page size of 20, positions 0 to 19 open a line
				// and position 20 does nothing. Returning true consumes the click in every case.
				if(childPosition < MenuConfig.getMaxLineDetailPageSize()){
					ListGroup listGroup = taskGroupList.get(groupPosition);
					ListItem listItem = listGroup.getItems().get(childPosition);
					// The item's data is the id the detail screen requests.
					String pid =listItem.getData();
					ConsumeDetailLineViewActivity.show(ConsumeDetailLineListActivity.this, pid, classid);
				}
				return true;
			}
		});
	}
	private void initOwnView(){
		actionBar.setTitle(getResources().getString(R.string.consume_detaillinelist_title));
		actionBar.showUpButton(true);
	}
	@Override
	protected void clearSearchArray()
	{
		// Empties the shared list and notifies the adapter so stale rows disappear before a new
		// search appends.
		taskGroupList.clear();
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * Expands every group so lines show without tapping a header; called after each data change.
	 */
	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++) {
			detaillineExListView.expandGroup(i);
		}
	}
	@Override
	protected void startSearch() {
		WALogUtil.log('d', this.getClass(), "start ");
		WAComponentInstancesVO requestvo = createQryVO();
		// Both callbacks dismiss this dialog.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, requestvo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse hrvo) {
				WAComponentInstancesVO waciVO = hrvo.getmWAComponentInstancesVO();
				progressDlg.dismiss();		
				// Called before the null check so the refresh indicator also stops when the
				// response has no instances.
				detaillineExListView.onRefreshComplete();
				if (waciVO == null) {
					WALogUtil.log('e', ConsumeDetailLineListActivity.class, "componentinstancesVO in resResultVO is null ! ");
					return;
				}else{
					
					// Only components with id WACRMSERVICEQUERY and actions whose type matches the
					// request are read, compared without regard to case; all other entries are
					// skipped.
					for(WAComponentInstanceVO waci : waciVO.getWaci()){
						if(waci!=null&&"WACRMSERVICEQUERY".equalsIgnoreCase(waci.getComponentid())){
							for(Action action : waci.getActions().getActions()){
								if(action!=null&&ActionTypes.getCRMSubObjectList_PartConsume_PartConsumeItem.equalsIgnoreCase(action.getActiontype())){							
									ResResultVO restevo = action.getResresulttags();
									if (restevo == null) {
										WALogUtil.log('e', ConsumeDetailLineListActivity.class, "resResultVO is null ! ");
										continue;
									}									
									int flag = restevo.getFlag();
									String reString = restevo.getDesc();
								
									// Only flag 0 loads lines. Any other flag shows its description
									// as a message.
									switch (flag) {
									case 0:
										Iterator<ServiceCodeRes>  iter = restevo.getServcieCodesRes().getScres().iterator();
										while(iter.hasNext()){
											ServiceCodeRes sResdata = iter.next();
											List<Object> listO = sResdata.getResdata().getList();
											for(Object o : listO){
												if(o!=null&&o instanceof CommonList){
													CommonList comlist= (CommonList)o;
													 if(comlist.getGroups()!=null)
												      {
														 for(ListGroup listGroup : comlist.getGroups()){
															 if(listGroup!=null){
																 if(listGroup.getItems() != null){
																		// Removes items from the end until the size equals
																		// the page size; a group of 23 items with a page
																		// size of 20 loses its last 3.
																		while(listGroup.getItems().size() >MenuConfig.getMaxLineDetailPageSize()){
																			int index = listGroup.getItems().size()-1;
																			listGroup.getItems().remove(index);
																		}
																	}
															 }
															 // Groups are appended, not replaced, so earlier rows
															 // stay unless clearSearchArray ran first.
															 taskGroupList.add(listGroup);
														 }
														 // The no-data image is hidden as soon as any group
														 // has been collected.
														 if(taskGroupList.size()>0){
															 nodataImg.setVisibility(View.GONE);
														 }else{
															 nodataImg.setVisibility(View.VISIBLE);
														 }
											      }
												}
											}	
											// a trailing empty item marks that more lines exist than are shown
											if(taskGroupList.size() > 0 && taskGroupList.get(0).getItems()!=null&&taskGroupList.get(0).getItems().size()==MenuConfig.getMaxLineDetailPageSize()){
												// Only the first group is checked. After trimming, a
												// group of exactly the page size gets one empty
												// item, making its count page size plus one, which
												// is the position the click guard ignores.
												ListItem more_task = new ListItem();
												taskGroupList.get(0).getItems().add(more_task);
											}
											listAdapter.notifyDataSetChanged();
											expandListView();
										}									
										break;
									default:
										// Any non-zero flag leaves the list unchanged and only
										// shows the description.
										toastMsg(reString);
										break;
									}
								}
								
							}
						}						
					}
					
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse hrvo) {		
				// On failure the list keeps its previous content; only the dialog and the refresh
				// indicator are reset.
				WALogUtil.log('d', ConsumeDetailLineListActivity.class, "daf  fail responsed");
				progressDlg.dismiss();				
				detaillineExListView.onRefreshComplete();
			}
		});
	}
	/**
	 * Builds one component holding one action with five parameters: the three ids from the intent,
	 * startline from currentPageStart and count from pageSize. The action type must match the one
	 * onVORequested filters on, or no rows are loaded.
	 */
	private WAComponentInstancesVO createQryVO(){
		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO0= new WAComponentInstanceVO();
		waciVO0.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectList_PartConsume_PartConsumeItem);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		paramTagList.add(new ParamTagVO("classid",this.classid));
		paramTagList.add(new ParamTagVO("objectid",this.objectid));
		paramTagList.add(new ParamTagVO("subclassid",this.subclassid));
		paramTagList.add(new ParamTagVO("startline",""+currentPageStart));
		paramTagList.add(new ParamTagVO("count",""+pageSize));
		paramsVO.setParamlist(paramTagList);
		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waciVO0.setActions(actions);
		waciList.add(waciVO0);
		waciVO.setWaci(waciList);
		return waciVO;
	}
	/**
	 * Parameters arrive as objectid, subclassid, classid and are stored under their matching keys.
	 * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of this screen in the
	 * task.
	 */
	public static void show(Context context, String objectid,String subclassid,String classid) {
		Intent i = new Intent(context,ConsumeDetailLineListActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(CLASSIDKEY,classid);
		i.putExtra(SUBCLASSIDKEY,subclassid);
		i.putExtra(OBJECTIDKEY,objectid);
		context.startActivity(i);
	}	
}
