/*
 * Shows a server-loaded list of service settlement records as an expandable, grouped list, with a
 * status filter popup, tap-to-open detail, and a long-press menu to edit or delete. Each search
 * builds a request with createQryVO, sends it through the inherited requestVO, and merges the
 * returned groups into taskGroupList, which the adapter reads from directly. The same response can
 * also carry a search hint, stored in searchCondition. Once the hint is stored, later queries stop
 * asking for it. Deletion follows the same request/response pattern through createDeleteVO and
 * deleteItem, then removes the row locally. Entry from other screens goes through show(), which
 * checks a permission first and passes the linked object and optional related title as extras.
 */
package wa.android.mobileservice.settle;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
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
import wa.android.mobileservice.common.MenuConfig;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.moblileserbase.list.MobileSerBaseListActivity;
import wa.android.mobileservice.moblileserbase.list.MobileSerMenuObj;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.android.mobileservice.settle.addedit.SettleAddActivity;
import wa.android.mobileservice.settle.addedit.SettleEditActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Fields used here but not declared here, such as taskExListView, progressDlg, searchStr,
 * currentPageStart, pageSize, btnShow and searchEditText, are inherited from
 * MobileSerBaseListActivity.
 */
public class SettleActivity extends MobileSerBaseListActivity {
	/**
	 * Filter choices for the popup menu, as title/id pairs. The ids are the empty string, "0" and
	 * "1", in that order.
	 */
	private ArrayList<MobileSerMenuObj> popmenuArrayList;
	private String searchCondition;
	/**
	 * Backing list shared with worklistAdapter. It is mutated in place and then followed by
	 * notifyDataSetChanged, so the adapter must never be given a different list instance.
	 */
	private ArrayList<ListGroup> taskGroupList;
	private SettleListAdapter worklistAdapter;
	/**
	 * Set to the id of the chosen filter entry. Its starting value "all" does not match any entry
	 * id.
	 */
	private String menuIdString;
	/**
	 * The initial "" for classId is replaced in onCreate by getStringExtra, so either field may be
	 * null when the extra is absent.
	 */
	private String objectId,classId = "";
	/**
	 * Holds the string "true" only when show() was called with a non-null relateTitle; otherwise
	 * it stays null.
	 */
	private String isConnection;
	private String relateTitle;
	private static final String ISRELATE_KEY = "isobjrelate";
	private static final String OBJECTID = "objectId";
	private static final String CLASSID = "classid";
	public static final String RELATE_TITLE = "releatetitle";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Appends to the inherited value rather than assigning, so whatever prefix the base class
		// set is kept.
		identification_pref += "woksheetlist";
		searchCondition = null;
		// The filter entries and intent extras are prepared before super.onCreate, so they already
		// exist if the base class's setup reaches the overridden methods.
		popmenuArrayList = new ArrayList<MobileSerMenuObj>();
		MobileSerMenuObj all = new MobileSerMenuObj();
		all.menuId = "";
		all.menuTitle = "全部";
		popmenuArrayList.add(all);
		MobileSerMenuObj dealing = new MobileSerMenuObj();
		dealing.menuId = "0";
		dealing.menuTitle = "未完成";
		popmenuArrayList.add(dealing);
		MobileSerMenuObj done = new MobileSerMenuObj();
		done.menuId = "1";
		done.menuTitle = "完成";
		popmenuArrayList.add(done);
		// Both extras come from show(). Launching by any other route leaves them null, and
		// createQryVO then skips the related-object parameter.
		objectId = getIntent().getStringExtra(OBJECTID);
		classId = getIntent().getStringExtra(CLASSID);
		super.onCreate(savedInstanceState);
		
		// isConnection is assigned only in initActionBar. This check sees a value only if
		// initActionBar already ran during super.onCreate; the explicit call on the next lines
		// comes after it.
		if(isConnection!=null && isConnection.equalsIgnoreCase("true"))
		{
			searchBarArea.setVisibility(View.GONE);
		}
		initActionBar();
		// The filter row, cancel button and filter button are all hidden on this screen, so the
		// popup from initShowBtMenu can only appear if something shows btnShow again.
		rlFilter.setVisibility(View.GONE);
		cancelBt.setVisibility(View.GONE);
		btnShow.setVisibility(View.GONE);
		menuIdString = "all";
		btnShow.setText("全部");
		taskGroupList = new ArrayList<ListGroup>();

		// The adapter is created only after super.onCreate. clearSearchArray and the search
		// callbacks use worklistAdapter, so they must not run before this line.
		worklistAdapter = new SettleListAdapter(this, taskGroupList);
		taskExListView.setAdapter(worklistAdapter);
		// First load. The list is empty here, so the results need no clearing beforehand.
		startSearch(searchStr);

	}

	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		
		// The relate extras are read from the bundle here rather than in onCreate, so the custom
		// title below always reflects the current intent.
		Bundle bundle = this.getIntent().getExtras();
		if(null!=bundle)
		{
			isConnection = bundle.getString(ISRELATE_KEY);
			relateTitle = bundle.getString(RELATE_TITLE);
		}
		//设置标题
		actionBar.showUpButton(true);
		String actionbarTitle = getResources().getString(
				R.string.settle_listtitle);
		actionBar.setTitle(actionbarTitle);
		
		// When opened with a related title, the plain title is overlaid by a custom view showing
		// relateTitle in its text_date field.
		if(isConnection!=null&&isConnection.equals("true"))
		{
			/*自定义actionbar*/
			LayoutInflater inflater = LayoutInflater.from(this);
			View mTitleView = inflater.inflate(R.layout.layout_checkrecord_actionbar_ms, null);
			TextView titleTextView = (TextView) mTitleView.findViewById(R.id.text_date);
			titleTextView.setText(relateTitle);
			actionBar.showCustomView(mTitleView);
		}
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Item id 1 is treated as the "new" action. It opens SettleAddActivity for the current
	 * objectId, which may be null when the screen was opened without it.
	 */
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// 新建按钮
		if (item.getItemId() == 1)
		{
			SettleAddActivity.show(this,objectId,"1");
			return true;
		}
		return super.onOptionsItemSelected(item);
	};

	@Override
	protected void clearSearchArray() {
		// Empties the shared list and refreshes the adapter. With no groups left, expandListView
		// does nothing; it is called only to keep the same refresh sequence used after loading.
		taskGroupList.clear();
		worklistAdapter.notifyDataSetChanged();
		expandListView();
	}

	@Override
	protected void initShowBtMenu() {
		// A new PopupMenu is built on every call, so the filter titles are added fresh each time
		// and do not pile up across calls.
		popupMenu = new PopupMenu(getSupportActionBar()
				.getThemedContext(), btnShow);// 生成popup menu
		MenuInflater inflater = popupMenu.getMenuInflater();
		inflater.inflate(R.menu.mobile_ser_base_list, popupMenu.getMenu());
		// Menu items are added by title only, with no ids, which is why the click handler below
		// maps back to an entry by comparing titles.
		for (int i = 0; i < popmenuArrayList.size(); i++) {
			MobileSerMenuObj obj = popmenuArrayList.get(i);
			popupMenu.getMenu().add(obj.menuTitle);
		}
		popupMenu.show();// popup menu显示
		// popup menu被单击
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					// Choosing a filter updates the button text, clears the current rows and
					// starts a new search. Because startSearch only appends, the clear must come
					// first or old and new rows would mix.
					public boolean onMenuItemClick(MenuItem item) {
						String itemString = item.getTitle().toString();
						btnShow.setText(itemString);
						for (int i = 0; i < popmenuArrayList.size(); i++) {
							MobileSerMenuObj serWorkOrderMenuObj = popmenuArrayList
									.get(i);
							// The picked title is matched exactly against the filter entries,
							// and the first match sets menuIdString.
							if (serWorkOrderMenuObj.menuTitle
									.equals(itemString)) {
								menuIdString = serWorkOrderMenuObj.menuId;
								clearSearchArray();
								startSearch(searchStr);
								break;
							}

						}

						// Returns false after handling, leaving the click unconsumed as far as the
						// popup is concerned.
						return false;
					}
				});

	}

	@Override
	protected void initSearchListView() {
		taskExListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition,
							int childPosition, long id) {
						// Each list item's data field carries the record's object id and its title
						// is used as the theme. Both are passed to the detail screen under the
						// keys that screen reads.
						String objectId = taskGroupList
								.get(groupPosition).getItems()
								.get(childPosition).getData();
						String theme = taskGroupList
								.get(groupPosition).getItems()
								.get(childPosition).getTitle();
						Intent intent = new Intent(SettleActivity.this, SettleDetailActivity.class);
						intent.putExtra("consumeObjectid", objectId);
						intent.putExtra("theme", theme);
						startActivity(intent);
						return true;
					}
				});

		taskExListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					// Long press works on a flat list position, which counts group header rows as
					// well as children, so it is converted back to group and child indexes below.
					public boolean onItemLongClick(
							AdapterView<?> parent, View view, int position,
							long id) {

						// When MenuConfig reports no edit access, the press is not consumed and no
						// menu appears.
						if(!MenuConfig.getIsHaveSetEdit(SettleActivity.this))
						{
							return false;
						}
						// 将列表位置换算为分组下标和组内下标，每组占一行组头
						int groupIndex = 0;
						int childIndex = 0;
						int count = 0;
						int sum = 0;
						// Worked example with groups of sizes 2 and 3. Group 0 gives count 3:
						// position 1 is its header and is ignored, positions 2 and 3 are children
						// 0 and 1. Then sum becomes 3 and group 1 gives count 7: position 4 is its
						// header, and positions 5 to 7 are children 0 to 2.
						for (int i = 0; i < taskGroupList.size(); i++) {
							count = sum + 1 + taskGroupList.get(i).getItems().size();
							if(position-1 < count)
							{
								int select = position - 1 - sum;
								// select 0 means the pressed row is a group header. Returning
								// false leaves headers without an action menu.
								if (select == 0) return false;
								groupIndex = i;
								childIndex = select-1;
								break;
							}
							else
							{
								sum = count;
								groupIndex = i + 1;
								continue;
							}
						}
						// The indexes and object id are copied into finals because the nested
						// dialog listeners capture them and use them later, after this method has
						// returned.
						final int index1 = groupIndex;
						final int index2 = childIndex;
						final String objectId = taskGroupList.get(
								index1).getItems().get(index2).getData();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SettleActivity.this);
						builder.setTitle(getString(R.string.choose_operation));
						String[] oparrays = {
								getString(R.string.edit_service),
								getString(R.string.delete_service),
								getString(R.string.cancel) };
						builder.setItems(oparrays,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										switch (which) {
										case 0: {
											// Each branch calls WAPermission.get before checking
											// its own permission code. A missing permission shows
											// the no-authority toast and stops there.
											WAPermission.get(SettleActivity.this, null);
								    		if (!WAPermission.isPermissible("TCS0110_01")) {
								    			Toast.makeText(
														SettleActivity.this,
														SettleActivity.this.getResources().getString(R.string.wa_no_au),
														Toast.LENGTH_LONG)
												.show();
												return;
								    		}
											Intent intent = new Intent();
											intent.setClass(
													getApplicationContext(),
													SettleEditActivity.class);
											intent.putExtra(
													"ConsumeAddObjectId",
													objectId);
											startActivity(intent);
											break;
										}
										case 1: {
											WAPermission.get(SettleActivity.this, null);
								    		if (!WAPermission.isPermissible("TCS0110_10")) {
								    			Toast.makeText(
														SettleActivity.this,
														SettleActivity.this.getResources().getString(R.string.wa_no_au),
														Toast.LENGTH_LONG)
												.show();
												return;
								    		}
											// Deleting needs a second confirmation. Only the
											// positive button calls deleteItem; the negative
											// button just closes the dialog.
											new AlertDialog.Builder(SettleActivity.this)
											.setMessage("确认删除？")
											.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														deleteItem(index1,index2,objectId);
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														return;
													}
												}).show();
											break;
										}
										default:
											break;
										}
									}
								});
						builder.show();
						return true;
					}
				});
	}
	
	/**
	 * Sends a delete request for one record. On success it removes the row at groupIndex/index
	 * from the shared list, and any other flag is reported to the user as a toast.
	 */
	protected void deleteItem(final int groupIndex,final int index,final String objectId){
		progressDlg.show();
		WAComponentInstancesVO wacivo = createDeleteVO(objectId);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,wacivo,
				new WABaseActivity.OnVORequestedListener() {

					public void onVORequested(VOHttpResponse responsevo) {
						WAComponentInstancesVO componentinstancesVO = responsevo
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						// A null component set from the server only logs an error. The progress
						// dialog has already been dismissed, and the list is left unchanged.
						if (componentinstancesVO == null) {
							WALogUtil.log('e',
									MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> waciVecter = componentinstancesVO
								.getWaci();
						for (WAComponentInstanceVO waCompVO : waciVecter) {
							if (waCompVO != null) {
								// Only the WACRMSERVICEEDIT component's deleteCRMObject action is
								// inspected, matching the single action that createDeleteVO sends.
								if ("WACRMSERVICEEDIT"
										.equalsIgnoreCase(waCompVO
												.getComponentid())) {
									Actions actions = waCompVO
											.getActions();
									List<Action> acItems = actions
											.getActions();
									for (Action action : acItems) {
										if (action != null) {
											if (ActionTypes.deleteCRMObject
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
												int rflag = resResultVO
														.getFlag();
												String desc = resResultVO
														.getDesc();
												if(desc == null)
													desc = "";
												switch (rflag) {
												case 0: {//成功时删除页面上相应数据
													try{
														// Any exception thrown while removing the row is
														// caught and ignored, so the list simply stays as it
														// was.
														taskGroupList.get(
																groupIndex)
																.getItems()
																.remove(index);
														worklistAdapter
															.notifyDataSetChanged();
													}catch(Exception e){
														
													}
												}
												// Flag 0 falls through from case 0 into default with
												// no break. The rflag != 0 guard stops the success
												// case from also showing a toast, and desc was
												// defaulted to "" so the toast never gets null.
												default: {
													if (rflag != 0) {
														toastMsg(desc);
													}
												}
												}

											}
										}
									}

								}
							}

						}
					}

					// A transport failure only logs the error and closes the progress dialog, with
					// no message to the user.
					public void onVORequestFailed(VOHttpResponse responsevo) {
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Builds a request with one WACRMSERVICEEDIT component holding one deleteCRMObject action. Its
	 * two parameters are the record's objectid and the fixed class id ServiceSettle.
	 */
	private WAComponentInstancesVO createDeleteVO(String objectId) {
		WAComponentInstancesVO wacivo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waCIVectort = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO = new WAComponentInstanceVO();
		waciVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> actionsList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.deleteCRMObject);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> reqParamList = new ArrayList<ParamTagVO>();
		ParamTagVO paramTagVO = new ParamTagVO("objectid", objectId);
		reqParamList.add(paramTagVO);
		reqParamList.add(new ParamTagVO("classid","ServiceSettle"));
		reqParamsVO.setParamlist(reqParamList);
		action.setParamstags(reqParamsVO);
		actionsList.add(action);
		actions.setActions(actionsList);
		waciVO.setActions(actions);
		waCIVectort.add(waciVO);
		wacivo.setWaci(waCIVectort);
		return wacivo;
	}

	/**
	 * Expands every group so children are visible right away. It must be re-run after each data
	 * change, because newly added groups start out collapsed.
	 */
	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++) {
			taskExListView.expandGroup(i);
		}
	}

	/**
	 * Runs one page query and appends the results to taskGroupList without clearing it first. A
	 * fresh search therefore needs clearSearchArray before it, while paging relies on this
	 * appending.
	 */
	protected void startSearch(String searchStr) {

		WALogUtil.log('d', MytaskHpActivity.class, "start ");
		progressDlg.show();
		
		
		
		WAComponentInstancesVO wacivo = createQryVO(searchStr);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,wacivo,
				new WABaseActivity.OnVORequestedListener() {

					public void onVORequested(VOHttpResponse responsevo) {
						WAComponentInstancesVO componentinstancesVO = responsevo
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						// The refresh state is ended before the null check, so the list's refresh
						// indicator stops even when the response carries no components.
						taskExListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil.log('e',
									MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> waciVecter = componentinstancesVO
								.getWaci();
						for (WAComponentInstanceVO waCompVO : waciVecter) {
							if (waCompVO != null) {
								// A single response may carry both the list component and the
								// search-info component. Each one is matched by its component id
								// and action type, not by its position in the response.
								if ("WACRMSERVICEQUERY"
										.equalsIgnoreCase(waCompVO
												.getComponentid())) {
									Actions actions = waCompVO
											.getActions();
									List<Action> acItems = actions
											.getActions();
									for (Action action : acItems) {
										if (action != null) {
											if (ActionTypes.getCRMObjectList_ServiceSettle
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
												int rflag = resResultVO
														.getFlag();
												switch (rflag) {
												case 0: {

													List<ServiceCodeRes> scresVec = resResultVO
															.getServcieCodesRes()
															.getScres();

													// Results arrive as ServiceCodeRes entries whose
													// data lists may mix types. Only CommonList objects
													// are read as groups, and anything else in those
													// lists is skipped.
													for (ServiceCodeRes serviceCodeRes : scresVec) {
														for (Object object : serviceCodeRes
																.getResdata()
																.getList()) {
															if (object != null) {
																// bill list
																if (object instanceof CommonList) {
																	CommonList common = (CommonList) object;
																	List<ListGroup> listGroupVector = common
																			.getGroups();
																	for (ListGroup sourceListGroup : listGroupVector) {
																		 
																		// Incoming groups are merged with the last existing
																		// group when their names match, ignoring case, so a
																		// group split across pages stays as one. For
																		// example, if the last group is "A" with 2 items and
																		// the page brings "A" with 3 items plus "B", the
																		// result is "A" with 5 items followed by "B". Groups
																		// with null names are always appended.
																		if (sourceListGroup.getGroupname() != null) {
																			if (taskGroupList
																					.size() > 0) {
																				ListGroup targetListGroup = taskGroupList
																						.get(taskGroupList
																								.size() - 1);
																				if (targetListGroup
																						.getGroupname() != null) {
																					if (targetListGroup
																							.getGroupname()
																							.equalsIgnoreCase(
																									sourceListGroup
																											.getGroupname())) {
																						List<ListItem> sourceListItemVector = sourceListGroup
																								.getItems();
																						if (sourceListItemVector != null) {
																							for (int sourceindex = 0; sourceindex < sourceListItemVector
																									.size() ; sourceindex++) {
																								ListItem sourlistItem = sourceListItemVector
																										.get(sourceindex);
																								targetListGroup
																										.getItems()
																										.add(sourlistItem);
																							}
																						}
																					} else {
																						taskGroupList
																								.add(sourceListGroup);
																					}
																				} else {
																					taskGroupList
																							.add(sourceListGroup);
																				}																				

																			} else {
																				taskGroupList
																						.add(sourceListGroup);
																			}
																		} else {
																			taskGroupList
																					.add(sourceListGroup);
																		}
																	}
																}
															}

														}
														// The adapter refresh, group expansion and
														// empty-view toggle run once per ServiceCodeRes
														// entry, after that entry's groups have been merged.
														worklistAdapter.notifyDataSetChanged();
														expandListView();
														if (taskGroupList
																.size() == 0) {
															showNoDataView(true);
														} else {
															showNoDataView(false);
														}
													}
												}

												default: {

												}
												}

											}
											// This second check runs on the same action object as
											// the list check above. An action of the search-info
											// type is handled here even though it came under the
											// query component.
											if (action != null) {
												if (ActionTypes.getCRMClassSearchInfo_Worksheet
														.equalsIgnoreCase(action
																.getActiontype())) {// 获取动态的查询条件
													ResResultVO resResultVO = action
															.getResresulttags();
													if (resResultVO == null) {
														WALogUtil
																.log('e',
																		MytaskHpActivity.class,
																		"resResultVO is null ! ");
														continue;
													}
													int rflag = resResultVO
															.getFlag();
													String desc = resResultVO
															.getDesc();
													switch (rflag) {
													case 0: {
														List<ServiceCodeRes> scresVec = resResultVO
																.getServcieCodesRes()
																.getScres();

														for (ServiceCodeRes serviceCodeRes : scresVec) {
															for (Object object : serviceCodeRes
																	.getResdata()
																	.getList()) {
																if (object != null) {
																	if (object instanceof SearchConditionVO) {
																		SearchConditionVO SearchConditionVO = (SearchConditionVO) object;
																		// Stores the server's condition text and shows it as
																		// the search box hint. Once searchCondition is
																		// non-null, createQryVO stops requesting it; if the
																		// text comes back null, it is requested again on the
																		// next search.
																		searchCondition = SearchConditionVO
																				.getConditiondesc();
																		searchEditText
																				.setHint(searchCondition == null ? ""
																						: searchCondition);
																	}
																}

															}

														}
													}

													default: {

													}
													}

												}
											}
										}
									}

								}else if("WACRMSERVICEEDIT"
										.equalsIgnoreCase(waCompVO
												.getComponentid())){
									// Handles the search-info action when it is returned under
									// WACRMSERVICEEDIT, which is the component createQryVO
									// actually sends it in. The handling is identical to the
									// branch above.
									Actions actions = waCompVO
											.getActions();
									List<Action> acItems = actions
											.getActions();
									for (Action action : acItems) {
										if (action != null) {
											if (action != null) {
												if (ActionTypes.getCRMClassSearchInfo_Worksheet
														.equalsIgnoreCase(action
																.getActiontype())) {// 获取动态的查询条件
													ResResultVO resResultVO = action
															.getResresulttags();
													if (resResultVO == null) {
														WALogUtil
																.log('e',
																		MytaskHpActivity.class,
																		"resResultVO is null ! ");
														continue;
													}
													int rflag = resResultVO
															.getFlag();
													String desc = resResultVO
															.getDesc();
													switch (rflag) {
													case 0: {
														List<ServiceCodeRes> scresVec = resResultVO
																.getServcieCodesRes()
																.getScres();

														for (ServiceCodeRes serviceCodeRes : scresVec) {
															for (Object object : serviceCodeRes
																	.getResdata()
																	.getList()) {
																if (object != null) {
																	if (object instanceof SearchConditionVO) {
																		SearchConditionVO SearchConditionVO = (SearchConditionVO) object;
																		searchCondition = SearchConditionVO
																				.getConditiondesc();
																		searchEditText
																				.setHint(searchCondition == null ? ""
																						: searchCondition);
																	}
																}

															}

														}
													}

													default: {

													}
													}

												}
											}
										}
									}								
								}
							}
						}
					}

					// On failure the progress dialog and refresh state are cleared, and the list
					// keeps whatever rows it already had.
					public void onVORequestFailed(VOHttpResponse responsevo) {
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
						progressDlg.dismiss();
						taskExListView.onRefreshComplete();
					}
				});
	}

	
	/**
	 * The first component always requests a page of settlement records. The second component,
	 * asking for the search hint, is added only while searchCondition is still null.
	 */
	private WAComponentInstancesVO createQryVO(String searchStr) {
		WAComponentInstancesVO wacivo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waCIVectort = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO = new WAComponentInstanceVO();
		waciVO.setComponentid("WACRMSERVICEQUERY");
		/** action start **/
		Actions actions = new Actions();
		ArrayList<Action> actionsList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObjectList_ServiceSettle);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> reqParamList = new ArrayList<ParamTagVO>();
		// searchStr is passed through unchanged as the condition parameter; this method applies no
		// check for null or empty text.
		ParamTagVO paramTagVO = new ParamTagVO("condition", searchStr);
		reqParamList.add(paramTagVO);
		// The paging window comes from the inherited currentPageStart and pageSize, both sent as
		// decimal strings.
		ParamTagVO reqParamtagVO = new ParamTagVO("startline", currentPageStart
				+ "");
		reqParamList.add(reqParamtagVO);
		ParamTagVO reqParamtagVO1 = new ParamTagVO("count", pageSize + "");
		reqParamList.add(reqParamtagVO1);
		// Both values must be non-null. The parameter's name is the classId value itself; for
		// example, classId "X" with objectId "7" adds the parameter ("X", "7").
		if(classId!=null&&objectId!=null)
		{
			ParamTagVO reqParamobj = new ParamTagVO(classId, objectId);
			reqParamList.add(reqParamobj);
		}
		reqParamsVO.setParamlist(reqParamList);
		action.setParamstags(reqParamsVO);
		actionsList.add(action);

		actions.setActions(actionsList);
		waciVO.setActions(actions);
		waCIVectort.add(waciVO);
		/** action end **/
		
		
		if (searchCondition == null) {
			// The user id comes from the stored USER_ID preference, and the class id ServiceSettle
			// is fixed.
			WAComponentInstanceVO waciVO1 = new WAComponentInstanceVO();
			waciVO1.setComponentid("WACRMSERVICEEDIT");
			/** action start **/
			Actions actions1 = new Actions();
			ArrayList<Action> actionsList1 = new ArrayList<Action>();
			Action action1 = new Action();
			action1.setActiontype(ActionTypes.getCRMClassSearchInfo_Worksheet);
			ReqParamsVO reqParamsVO1 = new ReqParamsVO();
			ArrayList<ParamTagVO> reqParamList1 = new ArrayList<ParamTagVO>();
			ParamTagVO paramTagVO1 = new ParamTagVO("userid",
					this.readPreference("USER_ID"));
			reqParamList1.add(paramTagVO1);
			ParamTagVO reqParamsVO11 = new ParamTagVO("classid","ServiceSettle");
			reqParamList1.add(reqParamsVO11);
			reqParamsVO1.setParamlist(reqParamList1);
			action1.setParamstags(reqParamsVO1);
			actionsList1.add(action1);
			actions1.setActions(actionsList1);
			waciVO1.setActions(actions1);
			waCIVectort.add(waciVO1);
		}
		wacivo.setWaci(waCIVectort);
		return wacivo;
	}	
	
	/**
	 * Public entry point. It opens the list only when the permission check passes, and otherwise
	 * shows the no-authority toast without starting anything.
	 */
	public static void show(Context activity,String objectId,String classId,String relateTitle)
	{
		WAPermission.get(activity, null);
		if(WAPermission.isPermissible("TCS0110_04")) {// 权限注册号
			Intent intent = new Intent();
			intent.setClass(activity,SettleActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing SettleActivity in the task come to the
			// front, with the activities above it cleared, instead of stacking a second copy.
			intent.setFlags( Intent. FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(OBJECTID, objectId);
			intent.putExtra(CLASSID, classId);
			// A non-null relateTitle is what sets ISRELATE_KEY to "true". That flag is what later
			// switches on the custom title view in initActionBar.
			if(relateTitle!=null)
			{
				intent.putExtra(ISRELATE_KEY, "true");
				intent.putExtra(RELATE_TITLE, relateTitle);
			}
			activity.startActivity(intent);
	    }else{
	    	Toast.makeText(activity, activity.getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
		}
	}
	
}
