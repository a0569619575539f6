/*
 * Shows the sub-lines of one service object in an expandable list, grouped as the server returns
 * them, and opens a line's detail screen when it is tapped. onCreate reads class, object and
 * sub-class ids from the launching intent, binds an adapter over taskGroupList and calls
 * startSearch at once. startSearch sends the query built by createQryVO. It then walks the
 * response down to CommonList groups, trims each group to the configured page size, appends the
 * groups to taskGroupList, refreshes the adapter and expands every group. Loading more pages is
 * switched off, so one request fills the list.
 */
package wa.android.mobileservice.mytask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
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
import wa.android.mobileservice.mytask.adapter.MytaskDetailLineAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class MytaskDetailLineListActivity extends MobileSerDetailLineActivity {

	public final static String DETAILLINE_CLASSIDKEY = "detaillineclassid";
	public final static String DETAILLINE_OBJECTIDKEY = "detaillineobjectid";
	public final static String DETAILLINE_SUBCLASSIDKEY = "detaillinesubclassid";

	String classid;
	String objectid;
	String subclassid;

	MytaskDetailLineAdapter listAdapter;

	private ArrayList<ListGroup> taskGroupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageSize feeds the count parameter in createQryVO, so it must be set before startSearch
		// runs below.
		pageSize = MenuConfig.getMaxLineDetailPageSize();
		initOwnView();

		// getExtras returns null when the intent has no extras; the three DETAILLINE keys are read
		// from this bundle.
		Bundle bundle = getIntent().getExtras();
		classid = bundle.getString(DETAILLINE_CLASSIDKEY);
		objectid = bundle.getString(DETAILLINE_OBJECTIDKEY);
		subclassid = bundle.getString(DETAILLINE_SUBCLASSIDKEY);

		taskGroupList = new ArrayList<ListGroup>();
		// The adapter is built over taskGroupList itself, so later changes to that list reach the
		// screen after notifyDataSetChanged.
		listAdapter = new MytaskDetailLineAdapter(this, taskGroupList);
		detaillineExListView.setAdapter(listAdapter);
		// Load-more is turned off because the single request already asks for at most pageSize
		// lines.
		detaillineExListView.setCanLoad(false);
		detaillineExListView.setSupportLoadStyle(false);
		this.startSearch();

		detaillineExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The response handler pads a full first group with one empty ListItem at the
				// index equal to the page size. This guard ignores taps on that placeholder and
				// beyond, so only real lines open a detail screen. Example: with a page size of
				// 10, children 0 to 9 open details and child 10 does nothing.
				if (childPosition < MenuConfig.getMaxLineDetailPageSize()) {
					ListItem obj = taskGroupList.get(groupPosition).getItems()
							.get(childPosition);
					// The item's data string is passed on as the object id of the line to show.
					String objectid = obj.getData();
					Intent intent = new Intent(MytaskDetailLineListActivity.this,
							MytaskDetailLineViewActivity.class);
					intent.putExtra(
							MytaskDetailLineViewActivity.MYTASKDETAILLINEOBJECTKEY,
							objectid);
					startActivity(intent);
				}
				// Returning true marks every child click as handled, including the ignored ones.
				return true;
			}
		});

	}

	private void initOwnView() {
		actionBar.setTitle(this.getResources().getString(
				R.string.mytask_detailline_title));
		actionBar.showUpButton(true);
	}

	@Override
	protected void clearSearchArray() {
		// Clears the list in place rather than assigning a new one, which keeps the instance the
		// adapter received in onCreate.
		taskGroupList.clear();
	}

	private void expandListView() {
		// Expands every group so all lines are visible without tapping group headers.
		for (int idx = 0; idx < taskGroupList.size(); idx++) {
			detaillineExListView.expandGroup(idx);
		}
	}

	@Override
	protected void startSearch() {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");

		progressDlg.show();
		super.requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createQryVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse httpResponse) {
						WAComponentInstancesVO componentinstancesVO = httpResponse
								.getmWAComponentInstancesVO();
						// The dialog and pull-refresh state are reset before the null check, so
						// they end even when the response carries no data.
						progressDlg.dismiss();
						detaillineExListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil
									.log('e',
											MytaskHpActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						List<WAComponentInstanceVO> listVOS = componentinstancesVO
								.getWaci();
						// Only instances of the WACRMSERVICEQUERY component (compared ignoring
						// case) and actions of the worksheet sub-object list type are read.
						// Anything else in the response is skipped.
						for (WAComponentInstanceVO compVO : listVOS) {
							if (null != compVO
									&& "WACRMSERVICEQUERY"
											.equalsIgnoreCase(compVO
													.getComponentid())) {

								List<Action> actionLists = compVO
										.getActions().getActions();
								for (Action action : actionLists) {
									if (null != action
											&& ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem
													.equalsIgnoreCase(action
															.getActiontype())) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															MytaskHpActivity.class,
															"resResultVO is null ! ");
											// A matching action without result tags is logged and
											// skipped, and the remaining actions are still
											// processed.
											continue;
										}
										// Only flag 0 loads lines. Other flags leave the list
										// unchanged and show their description.
										int nflag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch (nflag) {
										case 0:
											Iterator<ServiceCodeRes> it = resResultVO
													.getServcieCodesRes().getScres()
													.iterator();
											while (it.hasNext()) {
												ServiceCodeRes servicecode = it
														.next();
												for (Object obj : servicecode
														.getResdata().getList()) {
													if (obj == null) {
														continue;
													} else if (obj instanceof CommonList) {
														CommonList crmObj = (CommonList) obj;

														for (ListGroup group : crmObj
																.getGroups()) {
															if (group != null
																	&& group.getItems() != null) {
																// Drops items from the end until the group holds at
																// most the page size. Example: with a page size of
																// 10 and 13 items, indices 12, 11 and 10 are
																// removed, leaving the first 10.
																while (group
																		.getItems()
																		.size() > MenuConfig
																		.getMaxLineDetailPageSize()) {

																	int obsInt = group
																			.getItems()
																			.size();

																	group.getItems()
																			.remove(obsInt - 1);
																}
															}
															// The group is appended even when its items are
															// null; for such a group only the trimming is
															// skipped.
															taskGroupList
																	.add(group);
														}

														// The no-data image is updated only when a
														// CommonList was found in this service code result.
														if (taskGroupList.size() > 0) {
															nodataImg
																	.setVisibility(View.GONE);
														} else {
															nodataImg
																	.setVisibility(View.VISIBLE);
														}
													}
												}
												// 第一组满页时追加一个空项
												if (taskGroupList.size() > 0) {
													// Every group was trimmed to at most the page size,
													// so an exact match means a full first page. After
													// the empty item is added, the size exceeds the page
													// size, so later service codes in the same response
													// do not add another.
													if (taskGroupList.get(0)
															.getItems() != null
															&& taskGroupList
																	.get(0)
																	.getItems()
																	.size() == MenuConfig
																	.getMaxLineDetailPageSize()) {
														ListItem subitems = new ListItem();
														taskGroupList.get(0)
																.getItems()
																.add(subitems);
													}

												}
												listAdapter
														.notifyDataSetChanged();
												// Runs after each service code result, so groups
												// appended by any of them are expanded.
												expandListView();
											}
											break;
										default:
											toastMsg(desc);
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse httpResponse) {
						// On failure the list keeps its previous contents; only the progress and
						// refresh indicators are reset.
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
						progressDlg.dismiss();
						detaillineExListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Builds the request tree: one WACRMSERVICEQUERY component instance holding one worksheet
	 * sub-object list action. Its parameters name the user, the parent object and the requested
	 * line range.
	 */
	private WAComponentInstancesVO createQryVO() {
		WAComponentInstancesVO rComponentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> rListVO = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO compVO = new WAComponentInstanceVO();
		compVO.setComponentid("WACRMSERVICEQUERY");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem);

		ReqParamsVO paramsVo = new ReqParamsVO();

		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("userid", readPreference("USER_ID")));
		paramList.add(new ParamTagVO("classid", classid));
		paramList.add(new ParamTagVO("objectid", objectid));
		paramList.add(new ParamTagVO("subclassid", subclassid));
		// Paging values are sent as strings. currentPageStart comes from the base activity, and
		// pageSize was set in onCreate.
		paramList.add(new ParamTagVO("startline", currentPageStart + ""));
		paramList.add(new ParamTagVO("count", pageSize + ""));
		paramsVo.setParamlist(paramList);
		action.setParamstags(paramsVo);

		actionList.add(action);
		actions.setActions(actionList);
		compVO.setActions(actions);

		rListVO.add(compVO);
		rComponentinstancesVO.setWaci(rListVO);
		return rComponentinstancesVO;
	}
}
