package wa.android.mobileservice.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.constants.Servers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.moblileserbase.list.MobileSerBaseListActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * 工作单列表：按条件搜索、分页加载，点开工作单详情，有新建权限时可新建。
 * 从其它单据关联进入时（isobjrelate 为 "true"）只列出与该单据关联的工作单，标题是该单据的名称，
 * 不显示搜索框和新建按钮。
 */
public class WorkSheetListActivity extends MobileSerBaseListActivity {

	public static final String ISRELATE_KEY = "isobjrelate";
	public static final String RELATE_TITLE = "releatetitle";
	public static final String CLASSID_KEY = "worksheet_classid";
	public static final String OBJECTID_KEY = "worksheet_objectid";

	private static final int MENU_ADD = 1;

	private String isConnection;
	private String relateTitle;
	private String relateClassId;
	private String relateObjectId;
	private String searchCondition;
	private ArrayList<ListGroup> taskGroupList;
	private WorkSheetListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		identification_pref += "worksheetlist";
		isConnection = getIntent().getStringExtra(ISRELATE_KEY);
		relateTitle = getIntent().getStringExtra(RELATE_TITLE);
		relateClassId = getIntent().getStringExtra(CLASSID_KEY);
		relateObjectId = getIntent().getStringExtra(OBJECTID_KEY);
		super.onCreate(savedInstanceState);
		if ("true".equalsIgnoreCase(isConnection)) {
			searchBarArea.setVisibility(View.GONE);
		}
		initActionBar();
		rlFilter.setVisibility(View.GONE);
		btnShow.setVisibility(View.GONE);

		taskGroupList = new ArrayList<ListGroup>();
		adapter = new WorkSheetListAdapter(this, taskGroupList);
		taskExListView.setAdapter(adapter);
		startSearch(searchStr);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.worksheet_title));
		if ("true".equalsIgnoreCase(isConnection)) {
			View titleView = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_ms, null);
			((TextView) titleView.findViewById(R.id.text_date)).setText(relateTitle);
			actionBar.showCustomView(titleView);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 从工作单模块进入（非关联）且有新建权限时才有新建按钮
		if (!"true".equalsIgnoreCase(isConnection) && WAPermission.isPermissible(WAPermission.WA_AU_WORKSHEET_ADD)) {
			MenuItem add = menu.add(0, MENU_ADD, 1, "");
			add.setIcon(R.drawable.action_icon_add);
			MenuItemCompat.setShowAsAction(add, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			Intent intent = new Intent(this, WorkSheetAddActivity.class);
			intent.putExtra(WorkSheetAddActivity.WORKSHEET_CLASSKEY, "Worksheet");
			intent.putExtra(WorkSheetAddActivity.CHANGE_FLAG, WorkSheetAddActivity.CHANGE_FLAG_ADD);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void clearSearchArray() {
		taskGroupList.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initSearchListView() {
		taskExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				ListItem item = taskGroupList.get(groupPosition).getItems().get(childPosition);
				adapter.setWorkSheetId(item.getData());
				Intent intent = new Intent(WorkSheetListActivity.this, WorkSheetDetailActivity.class);
				intent.putExtra(WorkSheetDetailActivity.WORKSHEET_OBJECTKEY, item.getData());
				intent.putExtra(WorkSheetDetailActivity.WORKSHEET_WORKSTHEME, item.getSubtitle());
				intent.putExtra(WorkSheetDetailActivity.WORKSHEET_ReferedType, "true".equalsIgnoreCase(isConnection));
				startActivity(intent);
				return true;
			}
		});
	}

	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++)
			taskExListView.expandGroup(i);
	}

	@Override
	protected void startSearch(String searchStr) {
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createQryVO(searchStr),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						taskExListView.onRefreshComplete();
						WAComponentInstancesVO instances = response.getmWAComponentInstancesVO();
						if (instances == null)
							return;
						for (WAComponentInstanceVO instanceVO : instances.getWaci()) {
							if (instanceVO == null)
								continue;
							for (Action action : instanceVO.getActions().getActions()) {
								if (action == null || action.getResresulttags() == null
										|| action.getResresulttags().getFlag() != 0)
									continue;
								if (ActionTypes.getCRMObjectList_Worksheet.equalsIgnoreCase(action.getActiontype()))
									addGroups(action.getResresulttags());
								else if (ActionTypes.getCRMClassSearchInfo_Worksheet.equalsIgnoreCase(action.getActiontype()))
									showSearchHint(action.getResresulttags());
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						taskExListView.onRefreshComplete();
					}
				});
	}

	/** 一页工作单并入列表：与已有最后一组同名的组并入该组 */
	private void addGroups(ResResultVO result) {
		for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
			for (Object obj : res.getResdata().getList()) {
				if (!(obj instanceof CommonList))
					continue;
				for (ListGroup group : ((CommonList) obj).getGroups()) {
					ListGroup last = taskGroupList.isEmpty() ? null : taskGroupList.get(taskGroupList.size() - 1);
					if (last != null && last.getGroupname() != null && group.getGroupname() != null
							&& last.getGroupname().equalsIgnoreCase(group.getGroupname())) {
						if (group.getItems() != null)
							last.getItems().addAll(group.getItems());
					} else {
						taskGroupList.add(group);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		expandListView();
		showNoDataView(taskGroupList.size() == 0);
	}

	private void showSearchHint(ResResultVO result) {
		for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
			for (Object obj : res.getResdata().getList()) {
				if (obj instanceof SearchConditionVO) {
					searchCondition = ((SearchConditionVO) obj).getConditiondesc();
					searchEditText.setHint(searchCondition == null ? "" : searchCondition);
				}
			}
		}
	}

	/**
	 * 工作单列表（条件、分页，关联进入时带上关联单据：参数名是其classid，值是其objectid）；
	 * 还没有搜索提示时一并请求搜索提示
	 */
	private WAComponentInstancesVO createQryVO(String searchStr) {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		Action list = vo.appendComponent("WACRMSERVICEQUERY")
				.appendAction(ActionTypes.getCRMObjectList_Worksheet)
				.appendParameter("classid", "Worksheet")
				.appendParameter("condition", searchStr)
				.appendParameter("startline", String.valueOf(currentPageStart))
				.appendParameter("count", String.valueOf(pageSize));
		if (!TextUtils.isEmpty(relateClassId) && !TextUtils.isEmpty(relateObjectId))
			list.appendParameter(relateClassId, relateObjectId);
		if (searchCondition == null) {
			vo.appendComponent("WACRMSERVICEEDIT").appendAction(ActionTypes.getCRMClassSearchInfo_Worksheet)
					.appendParameter("userid", readPreference("USER_ID"))
					.appendParameter("classid", "Worksheet");
		}
		return vo;
	}

	/**
	 * 打开与某单据关联的工作单列表（需有工作单列表权限）
	 */
	public static void showRelate(Context context, String objectId, String classId, String relateTitle) {
		if (!WAPermission.isPermissible(WAPermission.WA_AU_WORKSHEET_LIST)) {
			Toast.makeText(context, context.getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(context, WorkSheetListActivity.class);
		intent.putExtra(ISRELATE_KEY, "true");
		intent.putExtra(RELATE_TITLE, relateTitle);
		intent.putExtra(CLASSID_KEY, classId);
		intent.putExtra(OBJECTID_KEY, objectId);
		context.startActivity(intent);
	}

	/**
	 * 编辑工作单：changeFlag 为 WorkSheetAddActivity.CHANGE_FLAG_MODIFY（修改）或 CHANGE_FLAG_CHANGE（变更）
	 */
	public static void skipToWorkSheetEdit(Context context, String objectId, int changeFlag) {
		Intent intent = new Intent(context, WorkSheetAddActivity.class);
		intent.putExtra(WorkSheetAddActivity.WORKSHEET_CLASSKEY, "Worksheet");
		intent.putExtra(WorkSheetAddActivity.WORKSHEET_OBJECTKEY, objectId);
		intent.putExtra(WorkSheetAddActivity.CHANGE_FLAG, changeFlag);
		context.startActivity(intent);
	}
}
