package wa.android.hrattendance.activity;

import wa.android.hr.constants.ActionTypes;

/**
 * 请假单列表：详情与附件，编辑、新增(请假申请)，删除
 */
public class LeaveMainActivity extends VoucherMainActivity {

	@Override
	protected String getListAction() {
		return ActionTypes.GET_LEAVE_LIST;
	}

	@Override
	protected String getDeleteAction() {
		return ActionTypes.DELETE_LEAVE;
	}

	@Override
	protected String getDetailAction() {
		return ActionTypes.GET_LEAVE_DETAIL;
	}

	@Override
	protected String getTitleText() {
		return "请假";
	}

	@Override
	protected Class<?> getEditActivity() {
		return RetrieveLeaveActivity.class;
	}

	@Override
	protected Class<?> getNewActivity() {
		return RetrieveLeaveActivity.class;
	}
}
