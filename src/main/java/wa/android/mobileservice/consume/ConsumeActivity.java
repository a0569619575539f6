/*
 * Shows part-consumption records from the server as an expandable, grouped list, optionally scoped
 * to a related object passed in the launch intent. onCreate reads the extras, binds
 * ConsumeListAdapter to taskGroupList and calls startSearch. startSearch sends the request built
 * by createQryVO through requestVO and merges the returned groups into taskGroupList; it also
 * takes the search hint from a search-condition response. Tapping a row opens the detail screen,
 * and long-pressing offers edit or delete, each checked against a permission code. A confirmed
 * delete goes through deleteItem and createDeleteVO. taskGroupList is shared by the adapter, the
 * click handlers and every response callback, all of which index into it directly.
 */
package wa.android.mobileservice.consume;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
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
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.consume.addedit.ConsumeAddActivity;
import wa.android.mobileservice.consume.addedit.ConsumeEditActivity;
import wa.android.mobileservice.moblileserbase.list.MobileSerBaseListActivity;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class ConsumeActivity extends MobileSerBaseListActivity {

	/**
	 * Read from the intent; when both objectId and classId are non-null, createQryVO adds a
	 * parameter named by classId with objectId as its value, narrowing the list to one related
	 * object.
	 */
	private String objectId;
	private String classId;
	/** 是否被添加权限 */
	private boolean canAdd = false;

	/**
	 * Extra keys shared by show, which writes them, and onCreate, which reads them back.
	 */
	private static final String OBJECTID = "objectId";
	private static final String CLASSID = "classid";
	private static final String CANBEADD = "canbeadd";
	
	/**
	 * Null until a search-condition response arrives; while it stays null, each createQryVO call
	 * adds a second request asking for it.
	 */
	private String searchCondition;// 动态条件名称

	/**
	 * Wraps taskGroupList itself, so every change to that list must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private ConsumeListAdapter worklistAdapter;// 适配器

	private ArrayList<ListGroup> taskGroupList;// 列表组合

	/**
	 * Holds "true" only when show was given a non-null title; it hides the search bar and puts
	 * relateTitle into a custom action bar view.
	 */
	private String isConnection;// 是否是关联
	private String relateTitle;// 关联title
	private static final String ISRELATE_KEY = "isobjrelate";
	private static final String RELATE_TITLE = "releatetitle";
	/** 核心菜单id名 */
	private String menuIdString;
	
	private MenuItem moreitem;
	private boolean referFlag;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The suffix is appended before super.onCreate runs, so any use of the field during the
		// base setup already includes it.
		identification_pref += "woksheetlist";
		searchCondition = null;
		// Read before super.onCreate so both are set before any base-class setup that builds a
		// query.
		objectId = this.getIntent().getStringExtra(OBJECTID);
		classId = this.getIntent().getStringExtra(CLASSID);
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isConnection = bundle.getString(ISRELATE_KEY);
			relateTitle = bundle.getString(RELATE_TITLE);
		}

		// This check ignores case, while initActionBar compares exactly; the "true" written by
		// show satisfies both.
		if (isConnection != null && isConnection.equalsIgnoreCase("true")) {
			searchBarArea.setVisibility(View.GONE);
		}

		// Called after isConnection and relateTitle are read, because it chooses the custom title
		// view from them.
		initActionBar();
		rlFilter.setVisibility(View.GONE);
		btnShow.setVisibility(View.GONE);
		// 判断权限并获取增加的OBJECTID
		canAdd = this.getIntent().getBooleanExtra(CANBEADD, false);
		objectId = this.getIntent().getStringExtra(OBJECTID);

		menuIdString = "all";

		// The list must exist before the adapter is built over it and before startSearch fills it.
		taskGroupList = new ArrayList<ListGroup>();
		worklistAdapter = new ConsumeListAdapter(this, taskGroupList);
		taskExListView.setAdapter(worklistAdapter);
		// First load, using the base class's current searchStr as the condition.
		startSearch(searchStr);
	}
	

	
	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.consume_detailtitle));
		if (isConnection != null && isConnection.equals("true")) {
			LayoutInflater inflate = LayoutInflater.from(this);
			View customView = inflate.inflate(
					R.layout.layout_checkrecord_actionbar_ms, null);
			TextView dateTextView = (TextView) customView
					.findViewById(R.id.text_date);
			dateTextView.setText(relateTitle);
			actionBar.showCustomView(customView);
		}
		
	}
	
	@TargetApi(11)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the value onOptionsItemSelected matches to open the add screen; without add
		// permission the item is not created.
		if (canAdd) {
			moreitem = menu.add(0, 1, 0, "");
			moreitem.setIcon(R.drawable.actionbar_moreicon);
			MenuItemCompat.setShowAsAction(moreitem,
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(11)	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Passes objectId under the key the add screen reads, together with an empty theme.
		case 1:
			Intent intent = new Intent();
			intent.setClass(ConsumeActivity.this,
					ConsumeAddActivity.class);
			intent.putExtra("ConsumeAddObjectId", objectId);
			intent.putExtra("theme", "");
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}
	
	@Override
	protected void clearSearchArray() {
		taskGroupList.clear();
		worklistAdapter.notifyDataSetChanged();
		expandListView();
	}

	@Override
	protected void initSearchListView() {
		// 列表子项点击事件
		taskExListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Both positions index taskGroupList directly, because the adapter is
						// built over the same list; a child's data is the record id and its title
						// is passed on as the theme.
						String objectid = taskGroupList.get(
								groupPosition).getItems().get(childPosition)
								.getData();
						String theme = taskGroupList.get(
								groupPosition).getItems().get(childPosition)
								.getTitle();
						Intent intent=new Intent(ConsumeActivity.this,ConsumeDetailActivity.class);
						intent.putExtra("consumeObjectid", objectid);
						intent.putExtra("theme", theme);
						ConsumeActivity.this.startActivity(intent);
						
						return true;
					}
				});

		// 列表项长按事件
		taskExListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int pos, long id) {
						// Maps a flat row position back to a group and child, with the first row
						// shifted off. Every group takes one title row plus one row per item,
						// which only matches the screen while all groups are expanded. Example
						// with groups of 2 and 3 items: pos 5 gives flatpos 4; group 0 ends at 3,
						// so start becomes 3; group 1 ends at 7, and 4 is past its title row at 3,
						// so the child is 4-3-1 = 0 in group 1. pos 4 gives flatpos 3, a title
						// row, so the method returns false.
						int flatpos = pos - 1;
						int start = 0;
						int end = 0;
						int groupposition = 0;
						int position = 0;
						// 根据平铺位置计算组序号和组内序号，组标题不处理
						for (; groupposition < taskGroupList.size(); groupposition++) {
							ListGroup listGroup = taskGroupList.get(groupposition);
							end = start + listGroup.getItems().size() + 1;
							if (flatpos < end) {
								if (flatpos == start) {
									return false;
								}
								position = flatpos - start - 1;
								break;
							}
							start = end;
						}
						// Final copies so the dialog listeners below can capture the resolved
						// positions and id.
						final int gPosition = groupposition;
						final int cPosition = position;
						final String objectId = taskGroupList
								.get(gPosition).getItems().get(cPosition)
								.getData();
						AlertDialog.Builder listDialog = new AlertDialog.Builder(
								ConsumeActivity.this);
						listDialog
								.setTitle(getString(R.string.choose_operation));
						String[] arr = null;

			
						// The item order sets the which values: 0 edit, 1 delete, 2 cancel, which
						// falls through to default and does nothing.
						arr = new String[] { getString(R.string.edit_service),
								getString(R.string.delete_service),
								getString(R.string.cancel)

						};
						listDialog.setItems(arr,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											// WAPermission.get is called before isPermissible each
											// time; the edit action is checked against code
											// TCS0115_02.
											WAPermission.get(
													ConsumeActivity.this, null);
											if (WAPermission.isPermissible("TCS0115_02")) {
												Intent intent = new Intent();
												intent.setClass(
														getApplicationContext(),
														ConsumeEditActivity.class);
												intent.putExtra(
														"ConsumeAddObjectId",
														objectId);
												startActivity(intent);
											} else {
												Toast.makeText(ConsumeActivity.this, getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
											}
											break;

										case 1:
											WAPermission.get(ConsumeActivity.this, null);
											// Delete is checked against TCS0115_04; the server
											// call starts only from the positive button of the
											// confirmation dialog.
											if (WAPermission.isPermissible("TCS0115_04")) {
												new AlertDialog.Builder(ConsumeActivity.this)
														.setMessage("确认删除？")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {
																		deleteItem(
																				gPosition,
																				cPosition,
																				objectId);
																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {

																	}
																}).show();
											} else {
												Toast.makeText(ConsumeActivity.this, getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
											}
											break;
										default:
											break;

										}
									}
								});
						listDialog.show();
						return true;
					}

				});

	}

	/** 删除 */
	protected void deleteItem(final int gPosition, final int cPosition,
			String objetId) {
		// The progress dialog is dismissed in both the success and the failure callback.
		progressDlg.show();
		String address = Servers.getServerAddress(ConsumeActivity.this)
				+ Servers.SERVER_SERVLET_WA;

		requestVO(address, createDeleteVO(objetId),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse resp) {
						WAComponentInstancesVO componentinstancesVO = resp
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						// A response without component instances is only logged, and the row stays
						// in the list.
						if (componentinstancesVO == null) {
							WALogUtil.log('e',
									MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> componentInstances = componentinstancesVO
								.getWaci();
						for (int i = 0; i < componentInstances.size(); i++) {
							WAComponentInstanceVO componentinstanceVO = componentInstances
									.get(i);
							if (componentinstanceVO == null)
								continue;
							String componentId = componentinstanceVO
									.getComponentid();
							// Only the edit component and its delete action are read, matching
							// what createDeleteVO sent.
							if ("WACRMSERVICEEDIT"
									.equalsIgnoreCase(componentId)) {
								Actions actions = componentinstanceVO
										.getActions();
								List<Action> actionsList = actions.getActions();
								for (int j = 0; j < actionsList.size(); j++) {
									Action action = actionsList.get(j);
									if (action == null)
										continue;
									String actionType = action.getActiontype();
									if (ActionTypes.deleteCRMObject
											.equalsIgnoreCase(actionType)) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															MytaskHpActivity.class,
															"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (desc == null)
											desc = "";
										// A flag of 0 means the server deleted the record; the row
										// is removed at the positions captured on long press
										// instead of reloading, and a group left empty keeps its
										// title row.
										if (flag == 0) {
											try {
												taskGroupList.get(gPosition)
														.getItems()
														.remove(cPosition);
												worklistAdapter
														.notifyDataSetChanged();
											} catch (Exception e) {
											}
										}
										// Any non-zero flag shows the server's description, which
										// was set to an empty string above if missing.
										if (flag != 0) {
											toastMsg(desc);
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse resp) {
						WALogUtil
								.log('d', MytaskHpActivity.class,
										"daf  fail responsed");
						progressDlg.dismiss();
					}

				});
	}

	/** VO创造 */
	private WAComponentInstancesVO createDeleteVO(String objectId) {
		WAComponentInstancesVO out = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> cpis = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO cpi = new WAComponentInstanceVO();
		cpi.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.deleteCRMObject);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> tags = new ArrayList<ParamTagVO>();
		ParamTagVO tag2 = new ParamTagVO("objectid", objectId);
		tags.add(tag2);
		ParamTagVO tag3 = new ParamTagVO("classid", "PartConsume");
		tags.add(tag3);
		reqParamsVO.setParamlist(tags);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		cpi.setActions(actions);
		cpis.add(cpi);
		out.setWaci(cpis);
		return out;
	}

	/**
	 * 全部展开group
	 * */
	private void expandListView() {
		// Expands every group so the visible rows match the flat-position arithmetic used by the
		// long-press handler.
		for (int i = 0; i < taskGroupList.size(); i++) {
			taskExListView.expandGroup(i);
		}
	}
	
	@Override
	protected void initShowBtMenu() {
	}
	
	@Override
	protected void startSearch(String strSea) {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");
		progressDlg.show();
		String address = Servers.getServerAddress(ConsumeActivity.this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(address, createQryVO(strSea),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse resp) {
						WAComponentInstancesVO componentinstancesVO = resp
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						// Ends the list's refresh state whether or not the response holds any
						// data.
						taskExListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil
									.log('e',
											MytaskHpActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> componentInstances = componentinstancesVO
								.getWaci();
						for (int i = 0; i < componentInstances.size(); i++) {
							WAComponentInstanceVO componentinstanceVO = componentInstances
									.get(i);
							if (componentinstanceVO == null)
								continue;
							String componentId = componentinstanceVO
									.getComponentid();
							// The query component carries the list action, and it may also carry a
							// search-info action.
							if ("WACRMSERVICEQUERY"
									.equalsIgnoreCase(componentId)) {
								Actions actions = componentinstanceVO
										.getActions();
								List<Action> actionsList = actions
										.getActions();
								for (int j = 0; j < actionsList.size(); j++) {
									Action action = actionsList.get(j);
									if (action == null)
										continue;
									String actionType = action
											.getActiontype();
									if (ActionTypes.getCRMObjectList_PartConsume
											.equalsIgnoreCase(actionType)) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															MytaskHpActivity.class,
															"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// A non-zero flag shows the description and skips this
										// action, leaving the list as it was.
										if (flag != 0) {
											toastMsg(desc == null ? "" : desc);
											continue;
										}

										Iterator<ServiceCodeRes> screIt = resResultVO
												.getServcieCodesRes()
												.getScres()
												.iterator();
										while (screIt.hasNext()) {
											List<Object> list = screIt
													.next().getResdata()
													.getList();
											Iterator<Object> listIt = list
													.iterator();
											while (listIt.hasNext()) {
												Object obj = listIt.next();
												if (obj == null)
													continue;
												if (obj instanceof CommonList) {
													CommonList commonlist = (CommonList) obj;
													List<ListGroup> groups = commonlist
															.getGroups();
													if (groups == null)
														continue;
													Iterator<ListGroup> groupsIt = groups
															.iterator();
													while (groupsIt
															.hasNext()) {
														ListGroup srcGroup = groupsIt
																.next();
														// Only a named group can merge, and only into the
														// last group already in the list when the names
														// match, ignoring case. Example: with [A(3)]
														// present, a response of [a(2), B(1)] gives [A(5),
														// B(1)]; with [A] present, a response of [B, A]
														// gives [A, B, A], because only the last group is
														// compared.
														if (srcGroup
																.getGroupname() != null) {
															if (taskGroupList
																	.size() > 0) {
																ListGroup destGroup = taskGroupList
																		.get(taskGroupList
																				.size() - 1);

																// 如果最后一组 不为null
																if (destGroup
																		.getGroupname() != null) {
																	if (destGroup
																			.getGroupname()
																			.equalsIgnoreCase(
																					srcGroup.getGroupname())) {
																		if (srcGroup
																				.getItems() != null) {
																			List<ListItem> itemList = srcGroup
																					.getItems();
																			for (int m = 0; m < itemList
																					.size(); m++) {
																				ListItem listItem = itemList
																						.get(m);
																				destGroup
																						.getItems()
																						.add(listItem);
																			}
																		}
																	} else {
																		taskGroupList
																				.add(srcGroup);
																	}
																} else {

																	taskGroupList
																			.add(srcGroup);
																}
															} else {
																taskGroupList
																		.add(srcGroup);
															}
														} else {

															// Groups without a name are never merged; each one
															// is appended as its own group.
															taskGroupList
																	.add(srcGroup);
														}
													}
												}
											}
											// Refresh, expansion and the no-data toggle run after
											// each ServiceCodeRes, so the screen is updated once
											// per returned block.
											worklistAdapter
													.notifyDataSetChanged();
											expandListView();
											if (taskGroupList.size() == 0) {
												showNoDataView(true);
											} else {
												showNoDataView(false);
											}
										}
									} else if (ActionTypes.getCRMClassSearchInfo_Worksheet
											.equalsIgnoreCase(actionType)) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															MytaskHpActivity.class,
															"resResultVO is null ! ");
											continue;
										}

										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();

										switch (flag) {
										case 0:

											Iterator<ServiceCodeRes> screIt = resResultVO
													.getServcieCodesRes()
													.getScres()
													.iterator();
											while (screIt.hasNext()) {
												List<Object> list = screIt
														.next()
														.getResdata()
														.getList();
												Iterator<Object> listIt = list
														.iterator();
												while (listIt.hasNext()) {

													Object obj = listIt
															.next();
													if (!(obj instanceof SearchConditionVO))
														continue;
													SearchConditionVO conditionVO = (SearchConditionVO) obj;
													searchCondition = conditionVO
															.getConditiondesc();
													searchEditText
															.setHint(searchCondition == null ? ""
																	: searchCondition);

												}
											}
											break;
										default:
											break;
										}
									}
								}
							} else if ("WACRMSERVICEEDIT"
									.equalsIgnoreCase(componentId)) {
								Actions actions = componentinstanceVO
										.getActions();
								List<Action> actionsList = actions
										.getActions();
								for (int j = 0; j < actionsList.size(); j++) {
									Action action = actionsList.get(j);
									if (action == null)
										continue;
									String actionType = action
											.getActiontype();
									 if (ActionTypes.getCRMClassSearchInfo_Worksheet
											.equalsIgnoreCase(actionType)) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															MytaskHpActivity.class,
															"resResultVO is null ! ");
											continue;
										}

										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();

										switch (flag) {
										case 0:

											Iterator<ServiceCodeRes> screIt = resResultVO
													.getServcieCodesRes()
													.getScres()
													.iterator();
											while (screIt.hasNext()) {
												List<Object> list = screIt
														.next()
														.getResdata()
														.getList();
												Iterator<Object> listIt = list
														.iterator();
												while (listIt.hasNext()) {

													Object obj = listIt
															.next();
													if (!(obj instanceof SearchConditionVO))
														continue;
													SearchConditionVO conditionVO = (SearchConditionVO) obj;
													searchCondition = conditionVO
															.getConditiondesc();
													searchEditText
															.setHint(searchCondition == null ? ""
																	: searchCondition);

												}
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

					@Override
					public void onVORequestFailed(VOHttpResponse resp) {
						WALogUtil
								.log('d', MytaskHpActivity.class,
										"daf  fail responsed");
						progressDlg.dismiss();
						taskExListView.onRefreshComplete();
					}
				});

	}
	
	
	/** 创建查询VO */
	private WAComponentInstancesVO createQryVO(String condition) {
		WAComponentInstancesVO out = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> cpis = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO cpiVO = new WAComponentInstanceVO();
		cpiVO.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObjectList_PartConsume);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> tags = new ArrayList<ParamTagVO>();
		ParamTagVO tagVO = new ParamTagVO("condition", condition);
		tags.add(tagVO);
		ParamTagVO startVO = new ParamTagVO("startline", currentPageStart + "");
		tags.add(startVO);
		ParamTagVO countVO = new ParamTagVO("count", pageSize + "");
		tags.add(countVO);
		// The parameter name is the classId value itself, not a fixed key, so it scopes the list
		// to a record of that class.
		if(objectId != null && classId != null){
			ParamTagVO objectidVO = new ParamTagVO(classId,
					objectId);
			tags.add(objectidVO);
		}
		reqParamsVO.setParamlist(tags);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		cpiVO.setActions(actions);
		cpis.add(cpiVO);
		
		
		// 尚无搜索条件描述时一并请求
		if(searchCondition == null){
			WAComponentInstanceVO cpiVO2 = new WAComponentInstanceVO();
			cpiVO2.setComponentid("WACRMSERVICEEDIT");
			Actions actions2 = new Actions();
			ArrayList<Action> actionList2 = new ArrayList<Action>();
			Action action2 = new Action();
			action2.setActiontype(ActionTypes.getCRMClassSearchInfo_Worksheet);
			ReqParamsVO reqParamsVO2 = new ReqParamsVO();
			ArrayList<ParamTagVO> tags2 = new ArrayList<ParamTagVO>();
			ParamTagVO tagVO2 = new ParamTagVO("userid", readPreference("USER_ID"));
			tags2.add(tagVO2);
			ParamTagVO tagVO3 = new ParamTagVO("classid", "PartConsume");
			tags2.add(tagVO3);
			reqParamsVO2.setParamlist(tags2);
			action2.setParamstags(reqParamsVO2);
			actionList2.add(action2);
			actions2.setActions(actionList2);
			cpiVO2.setActions(actions2);
			cpis.add(cpiVO2);
		}
		
		out.setWaci(cpis);
		return out;
	}

	/** 跳转 */
	public static void show(Context context, String objectid, String classid, String title) {
		WAPermission.get(context, null);
		
		if (WAPermission.isPermissible("TCS0115_01")) {
			Intent intent = new Intent();
			intent.setClass(context, ConsumeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(OBJECTID, objectid);
			intent.putExtra(CLASSID, classid);
			if(title != null){
				intent.putExtra(ISRELATE_KEY, "true");
				intent.putExtra(RELATE_TITLE, title);
			}
			context.startActivity(intent);
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
		}
		
	}
}
