package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * 考勤点注册申请--详情：每次回到前台重新加载；保存与审核中的申请可编辑
 */
public class ChangeCpListRegDetailActivity extends BaseActivity {

	public static final int ACTIONBAR_ITEMID_EDIT = 0;

	private String voucherId;
	private String status;
	private WADetailView detailView;
	private WARowItemManager detailRowItemManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpoint_reg_hr);
		initProgressDlg();
		voucherId = getIntent().getStringExtra(CommonConstants.VOUCHER_ID);
		status = getIntent().getStringExtra("status");
		detailView = (WADetailView) findViewById(R.id.detailview_checkpoint_reg);
		detailRowItemManager = new WARowItemManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.GET_CHECKPOINT_REGISTER_APPLY_DETAIL)
				.appendParameter(CommonConstants.VOUCHER_ID, voucherId);
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WAHRATTENDANCE",
						ActionTypes.GET_CHECKPOINT_REGISTER_APPLY_DETAIL);
				if (result != null && result.getFlag() != 0) {
					showMsgDialog(result.getDesc(), true);
				} else if (result == null || !(result.getResultObject() instanceof Form)) {
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
				} else {
					WARowItemParseVO detailRowItemVO = new WARowItemParseVO();
					for (WAGroup group : ((Form) result.getResultObject()).getGroups())
						detailRowItemVO.waDetailGroupList.add(group);
					detailView.removeAllViews();
					detailRowItemManager.wafParseRowItem(detailRowItemVO, ChangeCpListRegDetailActivity.this, detailView);
					detailView.getGroup(0).hideGroupHeader();
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (CommonConstants.STATUS_LEAVE_SAVE.equals(status) || CommonConstants.STATUS_LEAVE_AUDITING.equals(status)) {
			MenuItem editItem = menu.add(0, ACTIONBAR_ITEMID_EDIT, 1, "编辑");
			editItem.setIcon(getResources().getDrawable(R.drawable.action_icon_edit));
			MenuItemCompat.setShowAsAction(editItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ACTIONBAR_ITEMID_EDIT) {
			Intent intent = new Intent(this, ChangeCpListRegEditActivity.class);
			intent.putExtra(CommonConstants.VOUCHER_ID, voucherId);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("考勤点注册申请");
	}
}
