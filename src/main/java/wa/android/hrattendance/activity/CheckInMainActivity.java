package wa.android.hrattendance.activity;

import wa.android.hr.constants.ActionTypes;

/**
 * 签卡单列表：详情，编辑(签卡申请编辑)、新增(补签卡)，删除
 */
public class CheckInMainActivity extends VoucherMainActivity {

	@Override
	protected String getListAction() {
		return ActionTypes.GET_CHECKIN_LIST;
	}

	@Override
	protected String getDeleteAction() {
		return ActionTypes.DELETE_CHECKIN;
	}

	@Override
	protected String getDetailAction() {
		return ActionTypes.GET_CHECKIN_DETAIL;
	}

	@Override
	protected String getTitleText() {
		return "签卡";
	}

	@Override
	protected Class<?> getEditActivity() {
		return CheckEditActivity.class;
	}

	@Override
	protected Class<?> getNewActivity() {
		return RetrieveCheckInActivity.class;
	}

	@Override
	protected boolean hasAttachment() {
		return false;
	}
}
