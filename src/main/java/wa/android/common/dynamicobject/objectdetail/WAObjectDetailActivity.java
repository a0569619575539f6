package wa.android.common.dynamicobject.objectdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.FrameWorkConfig;
import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.comment.CommentListActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.detailline.detaillineoperation.WAObjectDetailine;
import wa.android.common.dynamicobject.objectattachment.WAAttachmentListActivity;
import wa.android.common.dynamicobject.objectedit.WAObjectEditActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.EllipsizingTextView;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

/**
 * 动态对象（WACRMOBJECT）的详情：对象的各组字段、明细行汇总（点开是明细行列表），
 * 以及附件、评论和相关对象（点开是按本对象过滤的对象列表）。
 * <p>启动参数：WAClassIDKey、WAObjectIDKey；WAUploadKey 为 hideattachment 时不显示附件；
 * ISCONNECTION 为 true（从别的对象关联过来）时只读；fromAppId 交给相关对象列表。
 * 编辑保存后本界面重新加载，并以结果码 100 告诉调用方需要刷新。
 */
public class WAObjectDetailActivity extends BaseDetailActivity {

	public static final String WACLASSID_PARAMKEY = "WAClassIDKey";
	public static final String WAOBJECTID_PARAMKEY = "WAObjectIDKey";
	public static final String WAUPLOAD_PARAMKEY = "WAUploadKey";
	public static final String HIDE_ATTACHMENT = "hideattachment";
	private static final int REQUEST_EDIT = 40;
	/** 通知调用方（列表）重新加载的结果码 */
	public static final int RESULT_CHANGED = 100;

	private String classId;
	private String objectId;
	private String appId;
	private boolean readOnly;
	private boolean hideAttachment;
	private String title = "";

	private WADetailView detailView;
	private LinearLayout relatedList;
	private EllipsizingTextView titleView;
	private WARowItemManager rowItemManager;
	private WARowItemParseVO detailRowItemVO;
	private List<Summary> summaries;
	private List<CRMClass> relatedClasses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_detail);
		initProgressDlg();
		Bundle extras = getIntent().getExtras();
		classId = extras.getString(WACLASSID_PARAMKEY);
		objectId = extras.getString(WAOBJECTID_PARAMKEY);
		appId = extras.getString("fromAppId");
		readOnly = "true".equals(extras.getString("ISCONNECTION"));
		hideAttachment = HIDE_ATTACHMENT.equals(extras.getString(WAUPLOAD_PARAMKEY));
		if (extras.getString("title") != null) {
			title = extras.getString("title");
		}

		titleView = (EllipsizingTextView) findViewById(R.id.objectdetail_title);
		titleView.setMaxLines(2);
		((TextView) findViewById(R.id.detail_titleview)).setText(R.string.dyobject_detail);
		detailView = (WADetailView) findViewById(R.id.objectdetail_detailView);
		relatedList = (LinearLayout) findViewById(R.id.related_list);
		findViewById(R.id.tvBtnBottomLeft).setVisibility(View.GONE);
		findViewById(R.id.tvBtnBottomRight).setVisibility(View.GONE);
		findViewById(R.id.Detail_Html).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHtmlDetail(classId, objectId, "1");
			}
		});
		rowItemManager = new WARowItemManager(this);
		rowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String referId, String referType, String referMark, String itemId,
					String itemValue, TWARowItemIndexPath indexPath, String avatarData, String rowData,
					String groupName, String rowName) {
				// 详情中关联的另一个动态对象：打开它的详情（只读）
				if (WABaseActionTypes.WA_DYOBJECT_GETOBJECT.equals(referType)) {
					Intent intent = new Intent(WAObjectDetailActivity.this, WAObjectDetailActivity.class);
					intent.putExtra(WACLASSID_PARAMKEY, referId);
					intent.putExtra(WAOBJECTID_PARAMKEY, itemId);
					intent.putExtra("ISCONNECTION", "true");
					intent.putExtra("fromAppId", appId);
					startActivity(intent);
				}
			}
		});
		getData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		classID_Cellcheck = classId;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.objectdetail_menu, menu);
		MenuItem edit = menu.findItem(R.id.action_edit);
		MenuItemCompat.setShowAsAction(edit, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		edit.setVisible(!readOnly);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_edit) {
			if (FrameWorkConfig.getDyObjectEditPerssion(this, classId)) {
				Intent intent = new Intent(this, WAObjectEditActivity.class);
				intent.putExtra("WAObjectClassKey", classId);
				intent.putExtra("WAObjectIdKey", objectId);
				startActivityForResult(intent, REQUEST_EDIT);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		classID_Cellcheck = classId;
		// 编辑界面保存（提交）后以 100 返回：重新取详情，并让列表也刷新
		if (requestCode == REQUEST_EDIT && (resultCode == RESULT_CHANGED || resultCode == RESULT_OK)) {
			setResult(RESULT_CHANGED);
			getData();
		}
	}

	/**
	 * 一次请求取详情、明细行汇总和相关对象
	 */
	private void getData() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		WAComponentInstanceVO component = request.appendComponent("WACRMOBJECT");
		component.appendAction(WABaseActionTypes.WA_DYOBJECT_GETOBJECT).appendParameter("classid", classId)
				.appendParameter("objectid", objectId);
		component.appendAction(WABaseActionTypes.WA_DYOBJECT_GETCRMSUBOBJECTSUMMARY)
				.appendParameter("classid", classId).appendParameter("objectid", objectId);
		component.appendAction(WABaseActionTypes.WA_DYOBJECT_GETRELATEOBJECT).appendParameter("classid", classId)
				.appendParameter("objectid", objectId);
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, request,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO instances = response.getmWAComponentInstancesVO();
						WAComponentInstanceVO component = instances == null ? null
								: instances.getComponent("WACRMOBJECT");
						if (component == null || component.getActions() == null) {
							return;
						}
						detailRowItemVO = new WARowItemParseVO();
						summaries = null;
						relatedClasses = null;
						for (Action action : component.getActions().getActions()) {
							ResResultVO result = action == null ? null : action.getResresulttags();
							if (result == null) {
								continue;
							}
							if (result.getFlag() != 0) {
								// 对象本身取不到时关闭界面，其余部分取不到只提示
								showMsgDialog(result.getDesc(),
										WABaseActionTypes.WA_DYOBJECT_GETOBJECT.equals(action.getActiontype()));
								continue;
							}
							readResult(action.getActiontype(), result);
						}
						updateViews();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}

	private void readResult(String actionType, ResResultVO result) {
		for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
			for (Object obj : res.getResdata().getList()) {
				if (obj instanceof CRMObject && WABaseActionTypes.WA_DYOBJECT_GETOBJECT.equals(actionType)) {
					CRMObject object = (CRMObject) obj;
					if (object.getGroups() != null) {
						for (WAGroup group : object.getGroups()) {
							detailRowItemVO.waDetailGroupList.add(group);
						}
					}
					detailRowItemVO.waDetailTitle = object.getName();
					detailRowItemVO.waDetailObjectId = object.getObjectid();
					if (object.getName() != null) {
						title = object.getName();
					}
				} else if (obj instanceof SummaryList) {
					summaries = ((SummaryList) obj).getItems();
				} else if (obj instanceof ClassList) {
					relatedClasses = ((ClassList) obj).getItems();
				}
			}
		}
	}

	private void updateViews() {
		titleView.setText(title);
		detailView.removeAllViews();
		// 详情只读：每行都按查看方式显示
		rowItemManager.wafParseViewRowItem(detailRowItemVO, this, detailView);
		if (summaries != null && summaries.size() > 0) {
			WADetailGroupView group = new WADetailGroupView(this);
			group.setTitle(getString(R.string.dyobject_detaillines));
			for (final Summary summary : summaries) {
				WADetailRowView row = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON,
						summary.getName() + "(" + summary.getCount() + ")", summary.getCount());
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openDetailLines(summary);
					}
				});
				group.addRow(row);
			}
			detailView.addGroup(group);
		}
		updateRelatedList();
	}

	/**
	 * 附件、评论和各相关对象，一行一个
	 */
	private void updateRelatedList() {
		relatedList.removeAllViews();
		WADetailGroupView group = new WADetailGroupView(this);
		group.setTitle(getString(R.string.dyobject_related));
		if (!hideAttachment) {
			group.addRow(createRelatedRow(getString(R.string.dyobject_attachment), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WAObjectDetailActivity.this, WAAttachmentListActivity.class);
					intent.putExtra(WAAttachmentListActivity.WACLASSID_PARAMKEY, classId);
					intent.putExtra(WAAttachmentListActivity.WAOBJECTID_PARAMKEY, objectId);
					startActivity(intent);
				}
			}));
		}
		group.addRow(createRelatedRow(getString(R.string.dyobject_comment), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WAObjectDetailActivity.this, CommentListActivity.class);
				intent.putExtra("classid", classId);
				intent.putExtra("objectid", objectId);
				startActivity(intent);
			}
		}));
		if (relatedClasses != null) {
			for (final CRMClass related : relatedClasses) {
				group.addRow(createRelatedRow(related.getName(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openRelatedList(related);
					}
				}));
			}
		}
		relatedList.addView(group);
	}

	private View createRelatedRow(String name, View.OnClickListener listener) {
		WADetailRowView row = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON, name, "");
		row.setOnClickListener(listener);
		return row;
	}

	private void openDetailLines(Summary summary) {
		Intent intent = new Intent(this, WAObjectDetailine.class);
		intent.putExtra("classid", classId);
		intent.putExtra("objectid", objectId);
		intent.putExtra("subclassid", summary.getClassid());
		intent.putExtra("title", summary.getName());
		intent.putExtra("fromAppId", appId);
		// 明细行列表以启动标志 0 表示一次取完、不分页
		intent.setFlags(0);
		startActivity(intent);
	}

	private void openRelatedList(CRMClass related) {
		if (!FrameWorkConfig.getDyObjectReviewPerssion(this, related.getClassid())) {
			toastMsg(getResources().getString(R.string.no_permission));
			return;
		}
		Intent intent = new Intent(this, WAObjectListActivity.class);
		intent.putExtra(WAObjectListActivity.CLASSID_PARAKEY, related.getClassid());
		intent.putExtra("ISCONNECTION", "true");
		intent.putExtra("appid", appId);
		intent.putExtra("relateclassid", classId);
		intent.putExtra("objectid", objectId);
		intent.putExtra("TITLE", title);
		startActivity(intent);
	}
}
