package wa.android.hrattendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.CommonConstants;
import wa.android.hr.constants.ContextFlags;
import wa.android.hrattendance.Utils;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * 考勤单据列表(请假、销假、出差、签卡、加班、休假余额)：按组显示本人的单据，每次回到前台重新加载，
 * 上拉加载下一页；点击看详情，长按编辑或删除保存与审核中的单据，菜单"添加"新增。
 */
public abstract class VoucherMainActivity extends BaseActivity {

	private WAEXLoadListView listView;
	private View noDataView;
	private List<ListGroup> listGroups;
	private VoucherAdapter adapter;
	private int currentStartLine = 1;

	/** 列表的action */
	protected abstract String getListAction();

	/** 删除的action；null：不可删除 */
	protected abstract String getDeleteAction();

	/** 详情的action */
	protected abstract String getDetailAction();

	protected abstract String getTitleText();

	/** 编辑单据的界面 */
	protected abstract Class<?> getEditActivity();

	/** 新增单据的界面；null：不可新增 */
	protected abstract Class<?> getNewActivity();

	/** 详情里是否有附件 */
	protected boolean hasAttachment() {
		return true;
	}

	protected void openDetail(String voucherId, String status) {
		Intent intent = new Intent(this, VoucherDetailActivity.class);
		intent.putExtra(CommonConstants.VOUCHER_ID, voucherId);
		intent.putExtra("status", status);
		intent.putExtra(VoucherDetailActivity.DETAIL_ACTION, getDetailAction());
		intent.putExtra(VoucherDetailActivity.TITLE, getTitleText() + "详情");
		intent.putExtra(VoucherDetailActivity.ATTACHMENT, hasAttachment());
		startActivity(intent);
	}

	protected void openEdit(String voucherId, String status) {
		Intent intent = new Intent(this, getEditActivity());
		intent.putExtra(CommonConstants.VOUCHER_ID, voucherId);
		startActivity(intent);
	}

	/** 新增：带今天的日期 */
	protected void openNew() {
		Intent intent = new Intent(this, getNewActivity());
		intent.putExtra(ContextFlags.RETRIEVEV_DATA, Utils.toDateString(new Date()));
		startActivity(intent);
	}

	/** 列表请求里附加的action(加班的计算方式) */
	protected void appendListRequest(WAComponentInstanceVO component) {
	}

	/** 列表返回时读附加的action */
	protected void onListResponse(WAComponentInstanceVO component) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_main_hr);
		initProgressDlg();
		findViewById(R.id.leaveMain_searchPanel).setVisibility(View.GONE);
		noDataView = findViewById(R.id.taskMain_nodataPanel);
		listView = (WAEXLoadListView) findViewById(R.id.leaveMain_leaveListExListView);
		listView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				currentStartLine = 1;
				loadList();
			}

			@Override
			public void onDownRefresh() {
				currentStartLine += CommonConstants.PAGE_SIZE;
				loadList();
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ListItem item = listGroups.get(groupPosition).getItems().get(childPosition);
				openDetail(item.getData(), status(item));
				return true;
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object group = view.getTag(R.id.groupdetail_item_image);
				if (group == null)
					return false;
				ListItem item = listGroups.get((Integer) group).getItems().get((Integer) view.getTag(R.id.groupdetail_item_left_text));
				onVoucherLongClick(item.getData(), status(item));
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentStartLine = 1;
		progressDlg.show();
		loadList();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getTitleText());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addobject_menu, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_add), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_add).setVisible(getNewActivity() != null);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			openNew();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private static String status(ListItem item) {
		return item.getExtend() == null ? "" : item.getExtend().getValue("status");
	}

	/**
	 * 保存、审核中的单据可编辑或删除；审核通过、未通过的不可修改
	 */
	private void onVoucherLongClick(final String voucherId, final String status) {
		if (CommonConstants.STATUS_LEAVE_AGREE.equals(status)) {
			MADialog.show(getString(R.string.ti_shi), getString(R.string.edit_leave_argee_cannout), this);
		} else if (CommonConstants.STATUS_LEAVE_DISAGREE.equals(status)) {
			MADialog.show(getString(R.string.ti_shi), getString(R.string.edit_leave_disargee_cannout), this);
		} else if (getDeleteAction() != null) {
			MAListDialog.show(getString(R.string.selectOptions), new String[] { "编辑", "删除" }, this, new MAListDialogListener() {
				@Override
				public void onListItemSelected(String value, int index) {
					if (index == 0) {
						openEdit(voucherId, status);
					} else {
						MADialog.show(MADialog.DLG_TITLE, "是否删除该单据?", new String[] { "确定", "取消" }, VoucherMainActivity.this,
								new MADialog.DialogListener() {
									@Override
									public void onButtonClick(MADialog.ButtonFlag flag) {
										if (flag == MADialog.ButtonFlag.POSITIVE)
											delete(voucherId);
									}

									@Override
									public void onCancel() {
									}
								});
					}
				}
			});
		}
	}

	private void loadList() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		WAComponentInstanceVO component = vo.appendComponent("WAHRATTENDANCE");
		component.appendAction(getListAction()).appendParameter("personid", readPreference("PERSON_ID"))
				.appendParameter("status", CommonConstants.STATUS_LEAVE_ALL).appendParameter("condition", "")
				.appendParameter("startline", String.valueOf(currentStartLine))
				.appendParameter("count", String.valueOf(CommonConstants.PAGE_SIZE));
		appendListRequest(component);
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				listView.onRefreshComplete();
				WAComponentInstanceVO component = response.getmWAComponentInstancesVO().getComponent("WAHRATTENDANCE");
				ResResultVO result = component == null ? null : getResResultVOByActionType(component, getListAction());
				if (component != null)
					onListResponse(component);
				if (result == null) {
					showNoData();
				} else if (result.getFlag() != 0) {
					showNoData();
					showMsgDialog(result.getDesc(), false);
				} else {
					CommonList list = (CommonList) result.getResultObject();
					showList(list == null ? null : list.getGroups());
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				listView.onRefreshComplete();
				showNoData();
			}
		});
	}

	private void showList(List<ListGroup> groups) {
		int count = 0;
		if (groups != null) {
			for (ListGroup group : groups)
				count += group.getItems() == null ? 0 : group.getItems().size();
		}
		if (count == 0) {
			if (currentStartLine > 1 && listGroups != null) {
				listView.setCanLoad(false);
				return;
			}
			showNoData();
			return;
		}
		if (currentStartLine > 1 && listGroups != null) {
			List<ListGroup> merged = new ArrayList<ListGroup>(listGroups);
			merged.addAll(groups);
			groups = merged;
		}
		listGroups = groups;
		if (adapter == null) {
			adapter = new VoucherAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// 不足一页时没有下一页
		listView.setCanLoad(count >= CommonConstants.PAGE_SIZE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		for (int i = 0; i < groups.size(); i++)
			listView.expandGroup(i);
	}

	private void showNoData() {
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void delete(String voucherId) {
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WAHRATTENDANCE").appendAction(getDeleteAction()).appendParameter(CommonConstants.VOUCHER_ID, voucherId);
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				final ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WAHRATTENDANCE", getDeleteAction());
				if (result == null)
					return;
				MADialog.show(MADialog.DLG_TITLE, result.getDesc(), new String[] { "确定" }, VoucherMainActivity.this, new MADialog.DialogListener() {
					@Override
					public void onButtonClick(MADialog.ButtonFlag flag) {
						// 删除成功时重新加载列表
						if (result.getFlag() == 0) {
							currentStartLine = 1;
							progressDlg.show();
							loadList();
						}
					}

					@Override
					public void onCancel() {
					}
				});
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * 分组显示单据：标题、状态、说明、日期
	 */
	class VoucherAdapter extends BaseExpandableListAdapter {
		private final Context context;

		VoucherAdapter(Context context) {
			this.context = context;
		}

		public int getGroupCount() {
			return listGroups.size();
		}

		public int getChildrenCount(int groupPosition) {
			return listGroups.get(groupPosition).getItems() == null ? 0 : listGroups.get(groupPosition).getItems().size();
		}

		public Object getGroup(int groupPosition) {
			return listGroups.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return listGroups.get(groupPosition).getItems().get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.layout_leave_group_view_hr, null);
			((TextView) view.findViewById(R.id.tv_leave_groupname)).setText(listGroups.get(groupPosition).getGroupname());
			return view;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_checkpoint_list_hr, null);
			ListItem item = listGroups.get(groupPosition).getItems().get(childPosition);
			((TextView) view.findViewById(R.id.tv_cplist_type)).setText(item.getTitle());
			((TextView) view.findViewById(R.id.tv_cplist_status)).setText(item.getSuperscript());
			((TextView) view.findViewById(R.id.tv_cplist_cpname)).setText(item.getSubtitle());
			((TextView) view.findViewById(R.id.tv_cplist_time)).setText(item.getSubscript());
			view.findViewById(R.id.tv_checkpoint_change_reason).setVisibility(View.GONE);
			// 长按时据此找到单据
			view.setTag(R.id.groupdetail_item_image, groupPosition);
			view.setTag(R.id.groupdetail_item_left_text, childPosition);
			return view;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
