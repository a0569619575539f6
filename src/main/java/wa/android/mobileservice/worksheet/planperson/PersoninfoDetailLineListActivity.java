/*
 * Lists the detail lines of one object as groups in an expandable list and opens a line's detail
 * screen when a child is tapped. onCreate reads the class, object and subclass ids from the
 * intent, binds the adapter to taskGroupList, sets the title and starts the first query.
 * startSearch posts one WACRMSERVICEQUERY request built by createQryVO. On success it appends the
 * returned groups to taskGroupList, the list the adapter displays, then refreshes and expands
 * them. Paging uses the inherited currentPageStart and pageSize, and clearSearchArray empties the
 * shared list.
 */
package wa.android.mobileservice.worksheet.planperson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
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
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerDetailLineActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PersoninfoDetailLineListActivity extends MobileSerDetailLineActivity {
	/**
	 * These are the extra keys the caller must set; onCreate reads them through getExtras(), so
	 * the starting intent needs extras and a class id for the suffix checks in initOwnView.
	 */
	public static final String DETAILLINE_CLASSIDKEY = "detaillineclassid";
	public static final String DETAILLINE_OBJECTIDKEY = "detaillineobjectid";
	public static final String DETAILLINE_SUBCLASSIDKEY = "detaillinesubclassid";
	String classid;
	String objectid;
	String subclassid;
	private ArrayList<ListGroup> taskGroupList;
	PersoninfoDetailLineAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classid = getIntent().getExtras().getString(DETAILLINE_CLASSIDKEY);
		objectid = getIntent().getExtras().getString(DETAILLINE_OBJECTIDKEY);
		subclassid = getIntent().getExtras().getString(DETAILLINE_SUBCLASSIDKEY);
		taskGroupList = new ArrayList<ListGroup>();
		// The adapter holds a reference to taskGroupList, so every later add or clear on that list
		// is what the screen shows after notifyDataSetChanged.
		listAdapter = new PersoninfoDetailLineAdapter(this, taskGroupList);
		detaillineExListView.setAdapter(listAdapter);
	

		initOwnView();
		startSearch();
		
		detaillineExListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(
							ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// The tapped item's data field is sent as the line's object id, and the
						// extra keys match the constants that PersoninfoDetailLineViewActivity
						// reads, so the two spellings must stay in step.
						String lineId = taskGroupList.get(groupPosition).getItems().get(childPosition).getData();
						
						Intent intent = new Intent(PersoninfoDetailLineListActivity.this,PersoninfoDetailLineViewActivity.class);
						intent.putExtra("detaillineobjectId", lineId);
						intent.putExtra("detaillineclassid", classid);
						startActivity(intent);
						return true;
					}
				});
	}

	private void initOwnView() {

        // The title is chosen by the suffix of the class id; an id that ends in none of these four
        // keeps whatever title the base activity set.
        if(classid.endsWith("EmpDispatch")){
            actionBar.setTitle(this.getResources().getString(R.string.planperson_detaillinelist_title));
        }else if(classid.endsWith("PartApply")){
            actionBar.setTitle(this.getResources().getString(R.string.partapply_detaillinelist_ttile));
        }else if(classid.endsWith("PartConsume")){
            actionBar.setTitle(this.getResources().getString(R.string.consume_detaillinelist_title));
        }else if(classid.endsWith("ServiceSettle")) {
            actionBar.setTitle(this.getResources().getString(R.string.settle_linedetaillist_title));
        }
		actionBar.showUpButton(true);
	}



	@Override
	protected void clearSearchArray() {
		taskGroupList.clear();
	}

	/**
	 * Expands every group by position, so groups added by a response show their lines without a
	 * tap.
	 */
	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++) {
			detaillineExListView.expandGroup(i);
		}
	}
	@Override
	protected void startSearch() {
		WALogUtil.log('d', PersoninfoDetailLineListActivity.class,"start ");
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createQryVO(),
				new WABaseActivity.OnVORequestedListener(){

					@Override
					public void onVORequested(VOHttpResponse vohttpRsp) {
						WAComponentInstancesVO componentinstancesVO = vohttpRsp.getmWAComponentInstancesVO();
						// The dialog and the list's refresh indicator are closed before any
						// parsing, so every path out of this callback, including the early return
						// below, leaves the screen idle.
						progressDlg.dismiss();
						detaillineExListView.onRefreshComplete();
						if (componentinstancesVO == null){
							WALogUtil.log('e', PersoninfoDetailLineListActivity.class, "componentinstancesVO in resResultVO is null ! ");
							return;
						}else{
							List<WAComponentInstanceVO> wacis = componentinstancesVO.getWaci();
							for (WAComponentInstanceVO waci: wacis ){
								if (waci!=null){
									// Only the WACRMSERVICEQUERY component and the worksheet-item
									// sub-list action are read, both compared ignoring case; other
									// components and actions in the response are skipped.
									if("WACRMSERVICEQUERY".equalsIgnoreCase(waci.getComponentid())){
										List<Action> actionList = waci.getActions().getActions();
										for (Action action: actionList){
											if (action != null){
												if(ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem.equalsIgnoreCase(action.getActiontype())){
													ResResultVO resresulttags = action.getResresulttags();
													if (resresulttags == null){
														WALogUtil.log('e',PersoninfoDetailLineListActivity.class,"resResultVO is null ! ");
														continue;
													}
													int flag = resresulttags.getFlag();
													String desc = resresulttags.getDesc();
													// A flag of 0 means the action succeeded and carries
													// data; any other value shows the server's desc text
													// as a toast and adds nothing.
													switch (flag){
													case 0:
														Iterator<ServiceCodeRes> serviceCodeResit = resresulttags.getServcieCodesRes().getScres().iterator();
														while(serviceCodeResit.hasNext()){
															// Each service-code result holds a list of objects,
															// and only CommonList entries contribute. Their
															// groups are appended after any already in
															// taskGroupList, so earlier pages stay unless
															// clearSearchArray ran first.
															for (Object object: serviceCodeResit.next().getResdata().getList()){
																if(object != null && object instanceof CommonList){
																	CommonList CRMList = (CommonList) object;
																	ArrayList<ListGroup> listGroupList = CRMList.getGroups();
																	for(ListGroup g: listGroupList){
																		taskGroupList.add(g);
																	}
																}
															}
															// The refresh and the expansion run once for each
															// service-code result, after its groups are added.
															listAdapter.notifyDataSetChanged();
															expandListView();
														}
														break;
														default:
															toastMsg(desc);
															break;
													}
												}
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse vohttpRsp) {
						WALogUtil.log('d', PersoninfoDetailLineListActivity.class, "daf  fail responsed");
						progressDlg.dismiss();
						detaillineExListView.onRefreshComplete();
					}

				});
		
	}
	
	/**
	 * Builds a request with one component and one action, whose component id and action type are
	 * the ones the response parser above looks for. The parameters carry the stored user id, the
	 * three ids from the intent and the page window as strings; for example, currentPageStart 0
	 * and pageSize 20 become startline "0" and count "20".
	 */
	private WAComponentInstancesVO createQryVO() {
		WAComponentInstancesVO wacsVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO = new WAComponentInstanceVO();
		waciVO.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem);
		ReqParamsVO paramsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("userid", readPreference("USER_ID")));
		paramList.add(new ParamTagVO("classid",classid));
		paramList.add(new ParamTagVO("objectid", objectid));
		paramList.add(new ParamTagVO("subclassid", subclassid));
		paramList.add(new ParamTagVO("startline",currentPageStart+""));
		paramList.add(new ParamTagVO("count",pageSize+""));
		paramsTags.setParamlist(paramList);
		action.setParamstags(paramsTags);
		actionList.add(action);
		actions.setActions(actionList);
		waciVO.setActions(actions);
		wacList.add(waciVO);
		wacsVO.setWaci(wacList);
		return wacsVO;
	}
}
