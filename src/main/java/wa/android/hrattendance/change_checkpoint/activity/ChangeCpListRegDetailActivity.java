package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.view.WADetailView;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;
import wa.android.hrattendance.activity.FormDetailActivity;

import galnovex.u8.ma.hrattendance.R;

/**
 * 考勤点注册申请--详情：每次回到前台重新加载；保存与审核中的申请可编辑
 */
public class ChangeCpListRegDetailActivity extends FormDetailActivity {

	public static final int ACTIONBAR_ITEMID_EDIT = 0;

	private String voucherId;
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpoint_reg_hr);
		initProgressDlg();
		voucherId = getIntent().getStringExtra(CommonConstants.VOUCHER_ID);
		status = getIntent().getStringExtra("status");
		detailView = (WADetailView) findViewById(R.id.detailview_checkpoint_reg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.GET_CHECKPOINT_REGISTER_APPLY_DETAIL)
				.appendParameter(CommonConstants.VOUCHER_ID, voucherId);
		loadForm(vo, ActionTypes.GET_CHECKPOINT_REGISTER_APPLY_DETAIL);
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
