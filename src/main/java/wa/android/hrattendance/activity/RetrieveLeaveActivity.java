package wa.android.hrattendance.activity;

import wa.android.hr.constants.ActionTypes;

/**
 * 请假申请(新增或编辑)
 */
public class RetrieveLeaveActivity extends VoucherEditActivity {

	@Override
	protected String getRetrieveAction() {
		return ActionTypes.RETRIEVELEAVE;
	}

	@Override
	protected String getSubmitAction() {
		return ActionTypes.SUBMITRETRIEVELEAVE;
	}

	@Override
	protected String getTitleText() {
		return "请假申请";
	}
}
