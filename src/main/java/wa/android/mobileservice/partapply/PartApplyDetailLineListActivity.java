/*
 * Loads and lists the part lines under one part application, grouped under headers, and opens a
 * line's detail on tap. onCreate reads classid, objectid and subclassid from the extras, sets
 * pageSize to the line-detail cap, binds an adapter to taskGroupList and calls startSearch.
 * startSearch posts the query built by createQryVO. A successful reply trims each group to the
 * cap, appends the groups to taskGroupList, adds a blank marker item to a full first group,
 * refreshes the adapter and expands every group. Loading further pages is turned off, so one
 * request fills the screen.
 */
package wa.android.mobileservice.partapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;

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
import wa.android.mobileservice.moblileserbase.detialline.MobileSerDetailLineActivity;
import wa.android.mobileservice.partapply.adapter.PartApplyDetailLineAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PartApplyDetailLineListActivity extends MobileSerDetailLineActivity {
	PartApplyDetailLineAdapter listAdapter;
	/**
	 * Shared with listAdapter by reference; startSearch appends to it and clearSearchArray empties
	 * it, each followed by notifyDataSetChanged.
	 */
	private ArrayList<ListGroup> taskGroupList;
	String classid;
	String objectid;
	String subclassid;
	public static final String CLASSIDKEY = "classid";
	public static final String OBJECTIDKEY = "objectid";
	public static final String SUBCLASSIDKEY = "subclassid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before startSearch because createQryVO sends it as the count parameter.
		pageSize = MenuConfig.getMaxLineDetailPageSize();
		// 子视图
		initOwnView();
		// getExtras() must be non-null; show always puts all three keys.
		classid = getIntent().getExtras().getString(CLASSIDKEY);
		objectid = getIntent().getExtras().getString(OBJECTIDKEY);
		subclassid = getIntent().getExtras().getString(SUBCLASSIDKEY);
		taskGroupList = new ArrayList<ListGroup>();
		listAdapter = new PartApplyDetailLineAdapter(this, taskGroupList);
		detaillineExListView.setAdapter(listAdapter);
		// Loading further pages is disabled, so only the first pageSize lines are ever fetched.
		detaillineExListView.setCanLoad(false);
		detaillineExListView.setSupportLoadStyle(false);

		startSearch();

		detaillineExListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Taps on the marker row at or past the cap do nothing, and the listener
						// still returns true, so the click is consumed either way.
						if (childPosition < MenuConfig
								.getMaxLineDetailPageSize()) {

							ListItem item = taskGroupList.get(groupPosition)
									.getItems().get(childPosition);

							// The detail screen receives only the item's data string and classid.
							String data = item.getData();

							PartApplyDetailLineViewActivity.show(
									PartApplyDetailLineListActivity.this, data,
									classid
					);
						}

						return true;
					}
				});
	}

	private void initOwnView() {
		actionBar.setTitle(getResources().getString(
				R.string.partapply_detaillinelist_ttile));

		actionBar.showUpButton(true);

	}

	@Override
	protected void clearSearchArray() {

		taskGroupList.clear();
		listAdapter.notifyDataSetChanged();
	}

	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++) {
			detaillineExListView.expandGroup(i);
		}
	}

	@Override
	protected void startSearch() {
		WALogUtil.log('d', PartAppleyDetailActivity.class, "start ");
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createQryVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO componentinstancesVO = response
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						// The refresh indicator is ended on success here and also on failure.
						detaillineExListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil
									.log('e', PartApplyDetailLineListActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
						} else {
							for (WAComponentInstanceVO componentInstance : componentinstancesVO
									.getWaci()) {
								if (componentInstance != null
										&& "WACRMSERVICEQUERY"
												.equalsIgnoreCase(componentInstance
														.getComponentid())) {
									for (Action action : componentInstance
											.getActions().getActions()) {
										if (action != null
												&& ActionTypes.getCRMSubObjectList_PartApply_PartApplyItem
														.equalsIgnoreCase(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											// A missing result is logged and that action skipped;
											// a non-zero flag below is passed over without any
											// message.
											if (resResultVO == null) {
												WALogUtil
														.log('e',
																PartApplyDetailLineListActivity.class,
																"resResultVO is null ! ");
												continue;
											}

											int flag = resResultVO.getFlag();
											
											switch (flag) {
											case 0:
												// getServcieCodesRes() and getScres() must be
												// non-null whenever the flag is 0.
												Iterator<ServiceCodeRes> scresIterator = resResultVO
														.getServcieCodesRes().getScres().iterator();
												while (scresIterator.hasNext()) {
													ServiceCodeRes scres = scresIterator.next();
													for(Object obj:scres.getResdata().getList()){
														// Entries that are not a CommonList are ignored, and
														// a CommonList without groups leaves nodataImg as it
														// was.
														if(obj != null && obj instanceof CommonList){
															CommonList commonList = (CommonList)obj;
															if((commonList).getGroups()!=null){
																for(ListGroup list:commonList.getGroups()){
																	//行数精简
																	if(list != null && list.getItems() != null ){
																		// Items are removed from the end until the group
																		// fits the cap; with a cap of 10, a group of 13
																		// loses its last 3. The item list must allow remove.
																		while(list.getItems().size() > MenuConfig.getMaxLineDetailPageSize()){
																			int lastIndex = list.getItems().size() - 1;
																			list.getItems().remove(lastIndex);
																		}
																	}
																	// Groups are appended after any already in the list;
																	// nothing in this handler clears it first.
																	taskGroupList.add(list);
																}
																
																// Uses the total group count so far, so zero groups
																// shows the no-data image and any group hides it.
																if (taskGroupList.size() == 0){
																	nodataImg
																			.setVisibility(View.VISIBLE);
																} else {
																	nodataImg
																			.setVisibility(View.GONE);
																}
																	
															}
														}
													}
													//行数精简 检查第一个分组，如果达到上限，加入查看更多
													if (taskGroupList.size() > 0 && taskGroupList.get(0).getItems() != null && taskGroupList.get(0).getItems().size() == MenuConfig.getMaxLineDetailPageSize()){
														// Only the first group is checked, and only an exact
														// hit on the cap adds the blank item: with a cap of
														// 10, 10 items become 11, and the blank at index 10
														// is the row the adapter shows as more. The size is
														// then 11, so later passes of the loop add no second
														// blank.
														ListItem item = new ListItem();
														taskGroupList.get(0).getItems().add(item);
													}
													// The refresh and the expanding of all groups run
													// once per ServiceCodeRes, after its groups have
													// been added.
													listAdapter.notifyDataSetChanged();
													expandListView();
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

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// Failure closes the dialog and ends the refresh, and the list keeps its
						// previous contents.
						WALogUtil.log('d', PartApplyDetailLineListActivity.class,
								"daf  fail responsed");

						progressDlg.dismiss();
						detaillineExListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Builds one WACRMSERVICEQUERY component with one part-application-item list action, passing
	 * the three ids, currentPageStart as the start line and pageSize as the count; the reply
	 * handler matches these names case-insensitively.
	 */
	private WAComponentInstancesVO createQryVO() {

		WAComponentInstancesVO resComponentInstancesVO = new WAComponentInstancesVO();
		// component
		ArrayList<WAComponentInstanceVO> waComponentInstances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMSERVICEQUERY");

		// actions
		Actions actions = new Actions();
		ArrayList<Action> arlActions = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectList_PartApply_PartApplyItem);
		// reqparams
		ReqParamsVO requestParamsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramArraylist = new ArrayList<ParamTagVO>();
		paramArraylist.add(new ParamTagVO("classid", classid));
		paramArraylist.add(new ParamTagVO("objectid", objectid));
		paramArraylist.add(new ParamTagVO("subclassid", subclassid));
		paramArraylist.add(new ParamTagVO("startline", ""
				+ currentPageStart));
		paramArraylist.add(new ParamTagVO("count", pageSize + ""));
		requestParamsTags.setParamlist(paramArraylist);
		action.setParamstags(requestParamsTags);
		arlActions.add(action);
		actions.setActions(arlActions);
		waComponentInstanceVO.setActions(actions);
		waComponentInstances.add(waComponentInstanceVO);
		resComponentInstancesVO.setWaci(waComponentInstances);
		return resComponentInstancesVO;
	}

	/**
	 * Arguments come in objectid, subclassid, classid order, which differs from the key order.
	 * CLEAR_TOP finishes any activities above an existing instance of this screen in the task.
	 */
	public static void show(Context context, String objectid,
			String subclassid, String classid) {
		Intent intent = new Intent(context,
				PartApplyDetailLineListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(CLASSIDKEY, classid);
		intent.putExtra(SUBCLASSIDKEY, subclassid);
		intent.putExtra(OBJECTIDKEY, objectid);

		context.startActivity(intent);
	}
	

}
