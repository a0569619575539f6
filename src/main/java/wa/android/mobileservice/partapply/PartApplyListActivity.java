/*
 * Shows a paged, grouped list of part applications loaded from the WA servlet, with entry points
 * to create, view, edit and delete them. startSearch builds a request with createQryVO. Its
 * callback appends the returned groups to taskGroupList, which is the same list
 * PartApplyListAdapter shows, and merges a page's first group into the last shown group when their
 * names match. A long press maps the flat list position back to a group and a child, then offers
 * edit or a confirmed delete; deleteItem removes the row once the server reports success. When the
 * screen is opened with a related title, the search box is hidden, that title is shown in the
 * action bar, and no add button is offered.
 */
package wa.android.mobileservice.partapply;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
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
import wa.android.mobileservice.moblileserbase.list.MobileSerBaseListActivity;
import wa.android.mobileservice.moblileserbase.list.MobileSerMenuObj;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyAddActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyEditActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PartApplyListActivity extends MobileSerBaseListActivity {
	/**
	 * Both come from the launching intent; when both are set, every query sends them as one extra
	 * parameter pair.
	 */
	private String objectId;
	private String classId;
	private static final String OBJECTID = "objectId";
	private static final String CANBEADD = "canbeadd";
	
	/**
	 * Intent keys for related mode; show stores the string "true" under ISRELATE_KEY and the
	 * caller's name under RELATE_TITLE.
	 */
	public static final String RELATE_TITLE = "releatetitle";
	public static final String ISRELATE_KEY = "isobjrelate";
	private String isConnection;
	private String relateTitle;
	private boolean referFlag;
	public static final String CLASSID = "classid";
	private PartApplyListAdapter adapter;
	/**
	 * Search hint text returned by the server; while it stays null, every query also asks for the
	 * search info.
	 */
	protected String searchCondition;
	/**
	 * Backing list shared with the adapter; loading, clearing and deleting all change it in place
	 * and then notify the adapter, so it must never be swapped for a new list.
	 */
	protected ArrayList<ListGroup> taskGroupList;
	/**
	 * Set by the filter popup to the id of the chosen entry.
	 */
	protected String menuIdString;
	HashMap<String, HashMap<String, String>> popHashMap;
	MenuItem moreitem;
	/**
	 * Server ability read once in onCreate; it decides whether the add button is created.
	 */
	private boolean createPartAppleAbility = false;
	ArrayList<MobileSerMenuObj> popmenuArrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    createPartAppleAbility = App.context().getServer().hasAbility("partapplycreate");
	    // Appends a suffix to the cache identifier inherited from the base list activity.
	    identification_pref += "woksheetlist";// 缓存标识
	    searchCondition = null;
	    objectId = getIntent().getStringExtra(OBJECTID);
	    classId = getIntent().getStringExtra(CLASSID);
	    /********************* 关联筛选菜单 ********************/
		popmenuArrayList = new ArrayList<MobileSerMenuObj>();
		// Three filter entries with ids all, unfinish and finish. They are built before
		// super.onCreate, so the list exists before any base-class setup runs.
		MobileSerMenuObj Obj0 = new MobileSerMenuObj();
		Obj0.menuId = "all";
		Obj0.menuTitle = "全部";
		popmenuArrayList.add(Obj0);
		MobileSerMenuObj Obj1 = new MobileSerMenuObj();
		Obj1.menuId = "unfinish";
		Obj1.menuTitle = "未完成";
		popmenuArrayList.add(Obj1);
		MobileSerMenuObj Obj2 = new MobileSerMenuObj();
		Obj2.menuId = "finish";
		Obj2.menuTitle = "已完成";
		popmenuArrayList.add(Obj2);
	    super.onCreate(savedInstanceState);
	    
	    // Extras are read after super.onCreate; only the related-mode flag and the title are taken
	    // here.
	    Bundle bundle = getIntent().getExtras();
	    if(bundle != null){
	    	isConnection = bundle.getString(ISRELATE_KEY);
	    	relateTitle = bundle.getString(RELATE_TITLE);
	    }

		// Compared case-insensitively here, but initActionBar and onCreateOptionsMenu test for
		// exactly "true"; show writes lowercase "true", so all three agree for screens opened
		// through it.
		if(isConnection != null && isConnection.equalsIgnoreCase("true")){
			/************************************** 屏蔽搜索框 ***************************************************************************/	
			searchBarArea.setVisibility(View.GONE);
		}
	   
	    // Must run after the extras are read, because initActionBar uses isConnection and
	    // relateTitle.
	    initActionBar();
		rlFilter.setVisibility(View.GONE);
		btnShow.setVisibility(View.GONE);
	
		// The adapter keeps this exact list instance, so later loads must add to or clear it
		// rather than replace it.
		taskGroupList = new ArrayList<ListGroup>();
		adapter = new PartApplyListAdapter(PartApplyListActivity.this, taskGroupList);
		taskExListView.setAdapter(adapter);
		// First page load, using the search text held by the base class.
		startSearch(searchStr);	//开始搜索
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.partapply_list_tile));
		// In related mode the inflated custom view replaces the title area and shows the caller's
		// name in text_date.
		if(isConnection!=null){
			if(isConnection.equals("true")){/*关联模糊 ，只作查看*/
				View titleViewActionbarView = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_ms, null);
				TextView textDate = (TextView) titleViewActionbarView.findViewById(R.id.text_date);
				textDate.setText(relateTitle);
				
				actionBar.showCustomView(titleViewActionbarView);
			}
		}
	}

	@Override
	@TargetApi(11)
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add item is created only when the screen is not in related mode, no objectId came
		// from another module, and the server grants the create ability. Item id 1 is the value
		// onOptionsItemSelected checks.
		if (!"true".equals(isConnection) && TextUtils.isEmpty(objectId) && createPartAppleAbility) {
			//从系统列表进入时，增加新建按钮
			moreitem = menu.add(0, 1, 1, "");
			moreitem.setIcon(R.drawable.action_icon_add);
			MenuItemCompat.setShowAsAction(moreitem,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 1 is the add button; the create permission code is checked before the add screen
		// opens, and a toast is shown otherwise.
		if (item.getItemId() == 1) {// 新建
			if(WAPermission.isPermissible("TCS0108_03")){
				PartApplyAddActivity.show(PartApplyListActivity.this,"",true);
			}else{
				toastMsg(getResources().getString(R.string.no_permission));
			}

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void initShowBtMenu() {
		// A new popup is built on every call: the items from the menu resource, followed by one
		// item for each filter title.
		popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), null);
		popupMenu.getMenuInflater().inflate(R.menu.mobile_ser_base_list,
				popupMenu.getMenu());
		for (int i = 0; i < popmenuArrayList.size(); i++) {
			MobileSerMenuObj Obj = popmenuArrayList.get(i);
			popupMenu.getMenu().add(Obj.menuTitle);
		}

		// The popup is shown before its listener is attached; the listener is set immediately
		// afterwards.
		popupMenu.show();
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				String itemTitle = item.getTitle().toString();
				for (int i = 0; i < popmenuArrayList.size(); i++) {
					MobileSerMenuObj Obj = popmenuArrayList.get(i);
					// The first filter entry whose title ends with the clicked title wins. Its id
					// is stored, the list is emptied, and the search is run again. Clicking a
					// resource item that matches no entry does nothing.
					if (Obj.menuTitle.endsWith(itemTitle)) {
						menuIdString = Obj.menuId;
						clearSearchArray();
						startSearch(searchStr);
						break;
					}
				}
				// Returns false even after a filter entry has been handled.
				return false;
			}
		});
	}

	@Override
	protected void clearSearchArray() {
		// Empties the shared list and notifies the adapter; expandListView then loops over zero
		// groups.
		taskGroupList.clear();
		adapter.notifyDataSetChanged();
		expandListView();
	}

	@Override
	protected void initSearchListView() {
		taskExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A child's data field holds the object id and its title holds the bill code; both
				// are passed to the detail screen.
				String objectId = taskGroupList.get(groupPosition).getItems()
						.get(childPosition).getData();
				String billCode=taskGroupList.get(groupPosition).getItems()
						.get(childPosition).getTitle();
				PartAppleyDetailActivity.show(PartApplyListActivity.this, objectId,billCode);
				return true;
			}
		});

		taskExListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int positionMinus1, long id) {
						// 由列表位置换算出分组和子项的下标，点中分组标题时不处理
						int groupPosition = 0, childPosition = 0;
						// The incoming position is shifted down by one before mapping. Each group
						// then takes one header row plus one row per item.
						int position = positionMinus1 - 1;
						int positionCount = 0;
						found: {
							// Example: with groups of 2 and 3 items, incoming position 5 becomes
							// 4. Group 0 covers 0 to 2, since 4 is not below 3, so positionCount
							// becomes 3. Group 1 covers 3 to 6, giving child 4-3=1. That value
							// minus the header row is child 0 of group 1.
							for (; groupPosition < taskGroupList.size(); groupPosition++) {
								ListGroup group = taskGroupList
										.get(groupPosition);
								if (position < positionCount
										+ group.getItems().size() + 1) {
									childPosition = position - positionCount;
									// Offset 0 is the group header row; returning false leaves the
									// long press unconsumed.
									if (childPosition == 0) {
										return false;
									} else {
										childPosition -= 1;
									}
									break found;
								}
								positionCount += group.getItems().size() + 1;
							}
						}

						// Copies for the anonymous listeners; the delete later removes the row at
						// these positions.
						final int finalGroupPosition = groupPosition;
						final int finalChildPosition = childPosition;
						final String objectId = taskGroupList
								.get(groupPosition).getItems()
								.get(childPosition).getData();

						new AlertDialog.Builder(PartApplyListActivity.this)
								.setTitle(getString(R.string.choose_operation))
								.setItems(
										new String[] {
												getString(R.string.edit_service),
												getString(R.string.delete_service),
												getString(R.string.cancel) },
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// which is the index into the three items: 0 edit, 1
												// delete, 2 cancel.
												switch (which) {
												case 0:/* 修改 */
													// The permissions are refreshed before each check.
													WAPermission.get(PartApplyListActivity.this, null);
													if(WAPermission.isPermissible("TCS0108_02")){
														Intent intent = new Intent();
														intent.setClass(
																PartApplyListActivity.this,
																PartApplyEditActivity.class);
														// The edit screen receives the object id under the
														// key ConsumeAddObjectId.
														intent.putExtra(
																"ConsumeAddObjectId",
																objectId);
														startActivity(intent);									
													}else{
														Toast.makeText(PartApplyListActivity.this, getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
													}

													break;
												case 1:/* 删除 */
													WAPermission.get(PartApplyListActivity.this, null);
													if(WAPermission.isPermissible("TCS0108_04")){
														// A second dialog asks the user to confirm the
														// delete; only its positive button calls deleteItem.
														new AlertDialog.Builder(PartApplyListActivity.this)
														.setMessage("确认删除？")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		deleteItem(
																				finalGroupPosition,
																				finalChildPosition,
																				objectId);
																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																	}
																}).show();									
													}else{
														Toast.makeText(PartApplyListActivity.this, getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
													}
													break;
												case 2:/* 取消 */
													break;
												}
											}
										}).show();
						return true;

					}

				});
	}
	
	protected void deleteItem(final int finalGroupPosition,
			final int finalChildPosition, String objectId) {
		// The progress dialog is dismissed in both the success and the failure callbacks.
		progressDlg.show();

		WAComponentInstancesVO instanceVO = createDeleteVO(objectId);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				instanceVO, new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO resComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						// A response with no component VO only logs the problem; the row stays in
						// the list.
						if (resComponentInstancesVO == null) {
							WALogUtil
									.log('e', MytaskHpActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						for (WAComponentInstanceVO instanceVO : resComponentInstancesVO
								.getWaci()) {
							// Only the edit component's deleteCRMObject action is read; a missing
							// result on it is logged and skipped.
							if (instanceVO != null && "WACRMSERVICEEDIT".equalsIgnoreCase(instanceVO.getComponentid())) {
								for (Action action : instanceVO.getActions()
										.getActions()) {
									if (action != null
											&& ActionTypes.deleteCRMObject
													.equalsIgnoreCase(action
															.getActiontype())) {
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
										// A null description becomes empty, so the toast text is
										// never null.
										desc = desc == null ? "" : desc;
										switch (flag) {
										// On success the row is removed from the in-memory list
										// and the adapter is notified; the list is not reloaded
										// from the server.
										case 0:/* sucess */
											try {
												taskGroupList.get(
														finalGroupPosition)
														.getItems()
														.remove(finalChildPosition);
												adapter.notifyDataSetChanged();
											} catch (Exception e) {
											}
										}
										// Any non-zero flag shows the server's description to the
										// user.
										if (flag != 0) {
											toastMsg(desc);
										}
									}
								}
							}

						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 * Builds the delete request: one edit component with one deleteCRMObject action and two
	 * parameters, the object id and the fixed class id PartApply.
	 */
	private WAComponentInstancesVO createDeleteVO(String objectId) {
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> list2 = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.deleteCRMObject);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		paramTagVOs.add(new ParamTagVO("objectid", objectId));
		paramTagVOs.add(new ParamTagVO("classid", "PartApply"));
		reqParamsVO.setParamlist(paramTagVOs);
		action.setParamstags(reqParamsVO);
		list2.add(action);
		actions.setActions(list2);
		componentInstanceVO.setActions(actions);
		list.add(componentInstanceVO);
		componentInstancesVO.setWaci(list);
		return componentInstancesVO;
	}

	/**
	 * Expands every group now in taskGroupList; it is called after each data change so the rows
	 * show without tapping headers.
	 */
	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++) {
			taskExListView.expandGroup(i);
		}
	}
	
	@Override
	protected void startSearch(String searchStr) {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");
		progressDlg.show();
		// The request carries the base class's current page start and page size.
		WAComponentInstancesVO componentInstancesVO = createQryVO(searchStr);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				componentInstancesVO, new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO resComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						// Ends the pull-to-refresh state before the null check, so it is cleared
						// even for an empty response.
						taskExListView.onRefreshComplete();
						if (resComponentInstancesVO == null) {
							WALogUtil
									.log('e', MytaskHpActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						for (WAComponentInstanceVO instanceVO : resComponentInstancesVO
								.getWaci()) {
							// The query component carries the part-application list and may also
							// carry search info.
							if (instanceVO != null && "WACRMSERVICEQUERY".equalsIgnoreCase(instanceVO.getComponentid())) {
								for (Action action : instanceVO.getActions()
										.getActions()) {
									if (action != null
											&& ActionTypes.getCRMObjectList_PartApply
													.equalsIgnoreCase(action
															.getActiontype())) {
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
										resResultVO.getDesc();
										switch (flag) {
										case 0:/* sucess */
											// Path through the reply: service code results, then
											// each result's data list, then the groups of each
											// CommonList found there.
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes()
													.getScres()) {
												for (Object obj : serviceCodeRes
														.getResdata().getList()) {
													if (obj != null
															&& obj instanceof CommonList) {
														for (ListGroup group : ((CommonList) obj)
																.getGroups()) {

															// A named group whose name matches the last shown
															// group, ignoring case, has its items appended to
															// that group instead of being added again. Example:
															// the previous page ends with group A and the new
															// page starts with a group named a, so the new items
															// join A. Unnamed groups, a non-matching name, or an
															// empty list all append the group as it is.
															if (group
																	.getGroupname() != null) {
																if (taskGroupList
																		.size() > 0) {
																	ListGroup listGroup = taskGroupList
																			.get(taskGroupList
																					.size() - 1);

																	if (listGroup
																			.getGroupname() != null) {
																		if (listGroup
																				.getGroupname()
																				.equalsIgnoreCase(
																						group
																								.getGroupname())) {
																			// 合并
																			if (group
																					.getItems() != null) {
																				List<ListItem> itms = group
																						.getItems();
																				for (int i = 0; i < itms
																						.size(); i++) {
																					ListItem itm = itms
																							.get(i);
																					listGroup
																							.getItems()
																							.add(itm);
																				}
																			}
																		} else {
																			taskGroupList
																					.add(group);
																		}
																	} else {
																		taskGroupList
																				.add(group);
																	}
																} else {
																	taskGroupList
																			.add(group);
																}

															} else {
																taskGroupList
																		.add(group);
															}

														}
													}
												}
												// Runs once for each service code result: the
												// adapter is notified, all groups are expanded, and
												// the no-data view is toggled by whether any group
												// exists.
												adapter.notifyDataSetChanged();
												expandListView();
												if (taskGroupList.size() == 0)
													showNoDataView(true);
												else
													showNoDataView(false);
											}

											break;
										default:
											break;
										}

									}

									// Search-info results inside the query component are handled
									// the same way.
									if (action != null
											&& ActionTypes.getCRMClassSearchInfo_Worksheet
													.equalsIgnoreCase(action
															.getActiontype())) {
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
										resResultVO.getDesc();
										switch (flag) {
										case 0:/* sucess */
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes()
													.getScres()) {
												for (Object obj : serviceCodeRes
														.getResdata().getList()) {
													// Storing a non-null condition stops createQryVO
													// from requesting the search info again; the hint is
													// set to the condition, or to empty when it is null.
													if (obj instanceof SearchConditionVO) {
														SearchConditionVO vo = (SearchConditionVO) obj;
														searchCondition = vo
																.getConditiondesc();
														searchEditText
																.setHint(searchCondition == null ? ""
																		: searchCondition);
													}

												}
											}

											break;
										default:
											break;
										}

									}
								}
							}
							// The edit component is the one createQryVO sends the search-info
							// request under, so the same hint handling is repeated for it.
							if (instanceVO != null && "WACRMSERVICEEDIT".equalsIgnoreCase(instanceVO.getComponentid())) {
								for (Action action : instanceVO.getActions()
										.getActions()) {
									if (action != null
											&& ActionTypes.getCRMClassSearchInfo_Worksheet
											.equalsIgnoreCase(action
													.getActiontype())) {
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
										resResultVO.getDesc();
										switch (flag) {
										case 0:/* sucess */
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes()
													.getScres()) {
												for (Object obj : serviceCodeRes
														.getResdata().getList()) {
													if (obj instanceof SearchConditionVO) {
														SearchConditionVO vo = (SearchConditionVO) obj;
														searchCondition = vo
																.getConditiondesc();
														searchEditText
														.setHint(searchCondition == null ? ""
																: searchCondition);
													}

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
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
						// On a failed request the progress dialog and the refresh are closed. The
						// existing rows are kept.
						progressDlg.dismiss();
						taskExListView.onRefreshComplete();
					}
				});
		
	}
	
	/**
	 * 创建查询VO
	 * 
	 * @param searchStr
	 *            搜索匹配条件
	 */
	private WAComponentInstancesVO createQryVO(String searchStr) {
		// The list query component is always sent; the search-info component is added only while
		// searchCondition is null. Page values are sent as strings, so a page start of 20 with a
		// size of 20 sends "20" and "20".
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstances = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO instanceVO1 = new WAComponentInstanceVO();
		instanceVO1.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionArrayList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObjectList_PartApply);
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("classid", "PartApply"));
		paramlist.add(new ParamTagVO("condition", searchStr));
		paramlist.add(new ParamTagVO("startline", currentPageStart + ""));
		paramlist.add(new ParamTagVO("count", pageSize + ""));
		// Sends one extra parameter named by the class id whose value is the object id; both must
		// be non-null.
		if(classId!=null&&objectId!=null)paramlist.add(new ParamTagVO(classId, objectId));
		params.setParamlist(paramlist);
		action.setParamstags(params);
		actionArrayList.add(action);
		actions.setActions(actionArrayList);
		instanceVO1.setActions(actions);
		waComponentInstances.add(instanceVO1);

		if (searchCondition == null) {
			WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
			instanceVO.setComponentid("WACRMSERVICEEDIT");
			Actions actions1 = new Actions();
			ArrayList<Action> actionArrayList1 = new ArrayList<Action>();
			Action action1 = new Action();
			action1.setActiontype(ActionTypes.getCRMClassSearchInfo_Worksheet);
			ReqParamsVO params1 = new ReqParamsVO();
			ArrayList<ParamTagVO> paramlist1 = new ArrayList<ParamTagVO>();
			// The user id is read from the stored preferences.
			paramlist1.add(new ParamTagVO("userid", readPreference("USER_ID")));
			paramlist1.add(new ParamTagVO("classid", "PartApply"));
			params1.setParamlist(paramlist1);
			action1.setParamstags(params1);
			actionArrayList1.add(action1);
			actions1.setActions(actionArrayList1);
			instanceVO.setActions(actions1);

			waComponentInstances.add(instanceVO);
		}
		vo.setWaci(waComponentInstances);
		return vo;
	}
	
	/**
	 * Opens the list only if the view permission passes; otherwise it shows a no-permission toast.
	 * Null arguments add no extras, and a non-null relateName switches the screen into related
	 * mode with that name as its title.
	 */
	public static void show(Context context, String objectId, String classId, String relateName) {

		WAPermission.get(context, null);
		if(WAPermission.isPermissible("TCS0108_01")){
			Intent intent = new Intent();
			intent.setClass(context, PartApplyListActivity.class);
			
			if(objectId != null)
				intent.putExtra(OBJECTID, objectId);/* 其它模块带入 */
			if(classId != null)
				intent.putExtra(CLASSID, classId);/* 其它模块带入 */
			
			if(relateName != null){
				intent.putExtra(ISRELATE_KEY, "true");
				intent.putExtra(RELATE_TITLE, relateName);
			}		
			context.startActivity(intent);
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
		}

	}

}
