package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.view.WADetailView;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;
import wa.android.hrattendance.activity.FormDetailActivity;

import galnovex.u8.ma.hrattendance.R;

/**
 * 考勤点变更申请--详情：申请的表单，其明细行(加入、脱离的考勤点)在明细行列表里
 */
public class ChangeCPListChangeDetailActivity extends FormDetailActivity {

	public static final int ACTIONBAR_ITEMID_DETAIL = 0;

	private Form form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpoint_reg_hr);
		initProgressDlg();
		detailView = (WADetailView) findViewById(R.id.detailview_checkpoint_reg);
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.GET_CHECKPOINT_CHANGE_APPLY_DETAIL)
				.appendParameter(CommonConstants.VOUCHER_ID, getIntent().getStringExtra(CommonConstants.VOUCHER_ID));
		loadForm(vo, ActionTypes.GET_CHECKPOINT_CHANGE_APPLY_DETAIL);
	}

	@Override
	protected void onFormShown(Form form) {
		this.form = form;
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (form != null && form.getForms() != null && !form.getForms().isEmpty()) {
			MenuItem detailItem = menu.add(0, ACTIONBAR_ITEMID_DETAIL, 1, "明细行");
			MenuItemCompat.setShowAsAction(detailItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ACTIONBAR_ITEMID_DETAIL) {
			Intent intent = new Intent(this, DetailListActivity.class);
			intent.putExtra("form", form);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("考勤点变更申请");
	}
}
