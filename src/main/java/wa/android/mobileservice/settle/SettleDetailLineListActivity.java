/*
 * Shows the detail lines of one service settlement as an expandable list, and opens a line's
 * detail screen when a row is tapped. onCreate takes the class, object and subclass ids from the
 * launching intent, binds an adapter to a list it shares with the request callback, and sends one
 * query built by createQryVO. The response callback walks the returned component, action and
 * result layers, trims each group to one page, and appends the groups to the shared list. It then
 * refreshes the adapter and expands the groups. The list and adapter must exist before startSearch
 * runs, because both the callback and clearSearchArray use them.
 */
package wa.android.mobileservice.settle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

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
import wa.android.mobileservice.settle.adapter.SettleDetailLineAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class SettleDetailLineListActivity extends MobileSerDetailLineActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before startSearch because createQryVO sends pageSize as the count parameter; the
		// same limit also drives the trimming in startSearch and the tap check in onChildClick.
		this.pageSize = MenuConfig.getMaxLineDetailPageSize();

		initOwnView();

		// The three ids come from the extras written by show(), and createQryVO later sends them
		// as request parameters.
		classid = getIntent().getExtras().getString(CLASSIDKEY);
		objectid = getIntent().getExtras().getString(OBJECTIDKEY);
		subclassid = getIntent().getExtras().getString(SUBCLASSIDKEY);

		// The adapter is handed this same list object, so later add() and clear() calls on
		// taskGroupList change what it shows once notifyDataSetChanged runs.
		taskGroupList = new ArrayList<ListGroup>();
		listAdapter = new SettleDetailLineAdapter(this, taskGroupList);
		detaillineExListView.setAdapter(listAdapter);
		// Loading more rows by scrolling is switched off, so each group only ever holds what the
		// single query returned, trimmed to one page.
		detaillineExListView.setCanLoad(false);
		detaillineExListView.setSupportLoadStyle(false);

		startSearch();

		detaillineExListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					// Returns true for every tap, so the click is consumed even when the row is
					// ignored. Example: with page size 10, group 0 holds 10 rows plus the blank
					// item at index 10, and a tap on index 10 opens nothing.
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// the trailing placeholder item is not clickable
						if (childPosition < MenuConfig
								.getMaxLineDetailPageSize()) {
							ListItem item = taskGroupList.get(groupPosition)
									.getItems().get(childPosition);
							// The item's data string is passed as the object id of the line to
							// open, together with this screen's classid.
							String myChildClassId = item.getData();
							SettleDetailLineViewActivity.show(
									SettleDetailLineListActivity.this,
									myChildClassId, classid);
						}

						return true;
					}
				});
	}

	/**
	 * Extra keys shared by show() and onCreate; the writer and the reader must use the same
	 * strings.
	 */
	public static final String CLASSIDKEY = "classid";
	public static final String OBJECTIDKEY = "objectid";
	public static final String SUBCLASSIDKEY = "subclassid";
	String classid;
	String objectid;
	String subclassid;

	SettleDetailLineAdapter listAdapter;
	private ArrayList<ListGroup> taskGroupList;

	private void initOwnView() {
		actionBar.setTitle(getResources().getString(
				R.string.settle_linedetaillist_title));
		actionBar.showUpButton(true);
	}

	/**
	 * The argument order is objectId, subclassId, then classid. FLAG_ACTIVITY_CLEAR_TOP finishes
	 * any activities above an existing instance of this screen in the task instead of stacking
	 * them.
	 */
	public static void show(Context context, String objectId,
			String subclassId, String classid) {
		Intent intent = new Intent(context, SettleDetailLineListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(CLASSIDKEY, classid);
		intent.putExtra(SUBCLASSIDKEY, subclassId);
		intent.putExtra(OBJECTIDKEY, objectId);
		context.startActivity(intent);
	}

	@Override
	protected void clearSearchArray() {
		// Needed before a fresh search, because the response handler only appends to taskGroupList
		// and never clears it.
		taskGroupList.clear();
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Expands every group so the child rows show without tapping the headers; it runs after the
	 * adapter is notified, so the group count is current.
	 */
	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++) {
			detaillineExListView.expandGroup(i);
		}
	}

	@Override
	protected void startSearch() {
		WALogUtil.log('d', getClass(), "start ");
		// Both the success and the failure callbacks dismiss this dialog and end the refresh
		// state.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createQryVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO wacisVO = response
								.getmWAComponentInstancesVO();

						progressDlg.dismiss();

						detaillineExListView.onRefreshComplete();

						if (wacisVO == null) {
							WALogUtil.log('e', SettleDetailLineListActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							// Only the WACRMSERVICEQUERY component and the settlement item action
							// are read. Both ids are matched ignoring case, and anything else,
							// including null entries, is skipped.
							for (WAComponentInstanceVO wa : wacisVO.getWaci()) {
								if (wa == null
										|| !"WACRMSERVICEQUERY"
												.equalsIgnoreCase(wa
														.getComponentid())) {
									continue;
								}
								Actions as = wa.getActions();
								for (Action a : as.getActions()) {
									if (a == null
											|| !ActionTypes.getCRMSubObjectList_ServiceSettle_ServiceSettleItem
													.equalsIgnoreCase(a
															.getActiontype())) {
										continue;
									}
									ResResultVO resResultVO = a
											.getResresulttags();
									// A missing result on a matching action is logged and that
									// action is skipped; the loop goes on with the next one.
									if (resResultVO == null) {
										WALogUtil
												.log('e',
														SettleDetailLineListActivity.class,
														"resResultVO is null ! ");
										continue;
									}
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();

									// Only flag 0 carries data; any other flag shows its
									// description.
									switch (flag) {
									case 0: {
										// data
										for (ServiceCodeRes scr : resResultVO
												.getServcieCodesRes().getScres()) {
											for (Object l : scr
													.getResdata().getList()) {
												// Only CommonList entries in the result data are
												// used; other object types are ignored.
												if (l != null && l instanceof CommonList) {
													CommonList customerInfos = (CommonList) l;
													if (customerInfos.getGroups() != null) {
														for (ListGroup group : customerInfos
																.getGroups()) {

															// keep at most one page of items per group
															if (group != null
																	&& group.getItems() != null) {
																// Drops rows from the end until the group fits one
																// page. Example: with page size 10 and 13 rows, the
																// rows at indices 12, 11 and 10 are removed, leaving
																// 10.
																while (group
																		.getItems()
																		.size() > MenuConfig
																		.getMaxLineDetailPageSize()) {
																	group.getItems()
																			.remove(group
																					.getItems()
																					.size() - 1);
																}

															}
															taskGroupList
																	.add(group);
														}
														// The empty-state image is only updated inside a
														// CommonList that has a group list, so a result
														// without one leaves the image's visibility as it
														// was.
														if (taskGroupList
																.size() == 0) {
															nodataImg.setVisibility(View.VISIBLE);
														} else {
															nodataImg.setVisibility(View.GONE);
														}
													}
												}
											}

											// append an empty item when the first group reaches the page size
											if (taskGroupList.size() > 0
													&& taskGroupList.get(0)
															.getItems() != null
													&& taskGroupList.get(0)
															.getItems().size() == MenuConfig
															.getMaxLineDetailPageSize()) {
												// Only the first group is checked, and only when it
												// holds exactly one full page. The blank ListItem
												// then sits at the index equal to the page size,
												// which is the index onChildClick refuses to open.
												ListItem item = new ListItem();

												taskGroupList.get(0).getItems()
														.add(item);
											}

											// Notify first, then expand, so the list knows about
											// the new groups before expandGroup is called on them.
											listAdapter
													.notifyDataSetChanged();
											expandListView();

										}
										break;
									}
									default:
										// Any non-zero flag shows the server's description as a
										// toast and adds no rows for that action.
										toastMsg(desc);
										break;

									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On failure the list keeps whatever it held before; only the dialog and
						// the refresh state are reset.
						WALogUtil.log('d', SettleDetailLineListActivity.class,
								"daf  fail responsed");
						progressDlg.dismiss();
						detaillineExListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Builds a request with one component instance and one action that carries five parameters.
	 * Numbers are sent as strings: currentPageStart 0 and pageSize 20 become startline "0" and
	 * count "20".
	 */
	private WAComponentInstancesVO createQryVO() {
		WAComponentInstancesVO wacisVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciArray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wa = new WAComponentInstanceVO();
		wa.setComponentid("WACRMSERVICEQUERY");

		Actions as = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action a = new Action();
		a.setActiontype(ActionTypes.getCRMSubObjectList_ServiceSettle_ServiceSettleItem);

		ReqParamsVO reqparam = new ReqParamsVO();
		ArrayList<ParamTagVO> list = new ArrayList<ParamTagVO>();
		ParamTagVO pClasId = new ParamTagVO("classid", classid);
		list.add(pClasId);
		ParamTagVO pObjId = new ParamTagVO("objectid", objectid);
		list.add(pObjId);
		ParamTagVO pSubClassId = new ParamTagVO("subclassid",
				subclassid);
		list.add(pSubClassId);
		ParamTagVO pStartLine = new ParamTagVO("startline", currentPageStart + "");
		list.add(pStartLine);
		ParamTagVO pCount = new ParamTagVO("count", pageSize
				+ "");
		list.add(pCount);
		reqparam.setParamlist(list);
		a.setParamstags(reqparam);

		actionlist.add(a);
		as.setActions(actionlist);
		wa.setActions(as);

		waciArray.add(wa);
		wacisVO.setWaci(waciArray);
		return wacisVO;
	}
}
