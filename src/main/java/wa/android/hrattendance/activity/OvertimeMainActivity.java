package wa.android.hrattendance.activity;

import android.content.Intent;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;

import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;

/**
 * 加班单列表：随列表取回加班的计算方式，详情、新增(加班申请)与编辑都带上它；删除
 */
public class OvertimeMainActivity extends VoucherMainActivity {

	private String computeMethod;

	@Override
	protected String getListAction() {
		return ActionTypes.GET_OVERTIME_LIST;
	}

	@Override
	protected String getDeleteAction() {
		return ActionTypes.DELETE_OVERTIME;
	}

	@Override
	protected String getDetailAction() {
		return ActionTypes.GET_OVERTIME_DETAIL;
	}

	@Override
	protected String getTitleText() {
		return "加班";
	}

	@Override
	protected Class<?> getEditActivity() {
		return OvertimeEditActivity.class;
	}

	@Override
	protected Class<?> getNewActivity() {
		return OvertimeDetailActivity.class;
	}

	@Override
	protected void appendListRequest(WAComponentInstanceVO component) {
		component.appendAction(ActionTypes.GET_OVERTIME_CALMETHOD).appendParameter("personid", readPreference("PERSON_ID"));
	}

	@Override
	protected void onListResponse(WAComponentInstanceVO component) {
		ResResultVO result = getResResultVOByActionType(component, ActionTypes.GET_OVERTIME_CALMETHOD);
		if (result != null && result.getFlag() == 0 && result.getResultObject() instanceof DataValue)
			computeMethod = ((DataValue) result.getResultObject()).getValue();
	}

	@Override
	protected void openDetail(String voucherId, String status) {
		Intent intent = new Intent(this, OvertimeDetailActivity.class);
		intent.putExtra(CommonConstants.VOUCHER_ID, voucherId);
		intent.putExtra("status", status);
		intent.putExtra("computeMethod", computeMethod);
		startActivity(intent);
	}

	@Override
	protected void openEdit(String voucherId, String status) {
		Intent intent = new Intent(this, OvertimeEditActivity.class);
		intent.putExtra(CommonConstants.VOUCHER_ID, voucherId);
		intent.putExtra("computeMethod", computeMethod);
		startActivity(intent);
	}

	@Override
	protected void openNew() {
		Intent intent = new Intent(this, OvertimeDetailActivity.class);
		intent.putExtra("computeMethod", computeMethod);
		startActivity(intent);
	}
}
