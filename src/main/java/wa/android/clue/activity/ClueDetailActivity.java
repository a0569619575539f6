package wa.android.clue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.clue.clueedit.ClueEditActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 线索详情：线索的各组信息（只读）；从列表进入时可编辑、可转换为客户或商机。
 * 从联系人、行动进入时按来源对象取其相关的线索（request_vo 与 id）。
 */
public class ClueDetailActivity extends BaseActivity {

	private static final int REQUEST_CHANGE = 40;
	/** 编辑、转换后回到列表时的结果码：列表重新加载 */
	private static final int RESULT_CHANGED = 100;

	private String leadId;
	private String name = "";
	private boolean referFlag;
	private WADetailView detailView;
	private WARowItemManager rowItemManager;
	private WARowItemParseVO detailRowItemVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue_detail_crm);
		initProgressDlg();
		Intent intent = getIntent();
		leadId = intent.getStringExtra("data") != null ? intent.getStringExtra("data") : intent.getStringExtra("leadid");
		referFlag = intent.getBooleanExtra("referFlag", false);
		if (intent.getStringExtra("name") != null)
			name = intent.getStringExtra("name");
		detailView = (WADetailView) findViewById(R.id.cluedetail_detailView);
		rowItemManager = new WARowItemManager(this);
		rowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String referid, String refertype, String refermark, String id,
					String value, TWARowItemIndexPath indexPath, String mode, String rowName, String originValue,
					String cellCheckType) {
				referActivityWithVO(ClueDetailActivity.this, referid, refertype, refermark, id, value, indexPath, value);
			}
		});
		getClueDetail();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.clue_detail));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cluedetail_menu_crm, menu);
		menu.findItem(R.id.action_clue_edit).setVisible(!referFlag);
		menu.findItem(R.id.action_clue_change).setVisible(!referFlag);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_clue_edit || item.getItemId() == R.id.action_clue_change) {
			boolean edit = item.getItemId() == R.id.action_clue_edit;
			if (!WAPermission.get(this, null).isPermissible(edit ? "CB0101_01" : "CB0101_09")) {
				toastMsg(getString(R.string.no_permission));
				return true;
			}
			Intent intent = new Intent(this, edit ? ClueEditActivity.class : ClueChangeActivity.class);
			intent.putExtra(edit ? "clueedit.id" : "lead_id", leadId);
			startActivityForResult(intent, REQUEST_CHANGE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHANGE && resultCode != RESULT_CANCELED) {
			setResult(RESULT_CHANGED);
			getClueDetail();
		}
	}

	private void getClueDetail() {
		String requestVo = getIntent().getStringExtra("request_vo");
		final String actionType = ActionTypes.GETCONTACTRELATEDLEADDETAIL.equals(requestVo)
				|| ActionTypes.GETACTIONRELATEDLEADDETAIL.equals(requestVo) ? requestVo : ActionTypes.GETLEADDETAIL;
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		request.appendComponent("WA00022").appendAction(actionType)
				.appendParameter("groupid", readPreference("GROUP_ID"))
				.appendParameter("usrid", readPreference("USER_ID")).appendParameter("leadid", leadId)
				.appendParameter("id", getIntent().getStringExtra("id"));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, request,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO instances = response.getmWAComponentInstancesVO();
						WAComponentInstanceVO component = instances == null ? null : instances.getComponent("WA00022");
						Action action = component == null ? null : component.getAction(actionType);
						ResResultVO result = action == null ? null : action.getResresulttags();
						if (result == null)
							return;
						if (result.getFlag() != 0) {
							showMsgDialog(result.getDesc(), true);
							return;
						}
						detailRowItemVO = new WARowItemParseVO();
						for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
							for (Object obj : res.getResdata().getList()) {
								if (obj instanceof CRMObject) {
									CRMObject lead = (CRMObject) obj;
									if (lead.getGroups() != null)
										for (WAGroup group : lead.getGroups())
											detailRowItemVO.waDetailGroupList.add(group);
									if (lead.getObjectid() != null)
										leadId = lead.getObjectid();
									if (lead.getName() != null)
										name = lead.getName();
								}
							}
						}
						((TextView) findViewById(R.id.cluedetail_name)).setText(name);
						detailView.removeAllViews();
						rowItemManager.wafParseViewRowItem(detailRowItemVO, ClueDetailActivity.this, detailView);
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}
}
