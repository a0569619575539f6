package wa.android.hrattendance.activity;

import wa.android.hr.constants.ActionTypes;

/**
 * 出差申请(新增或编辑)
 */
public class RetrieveTravelActivity extends VoucherEditActivity {

	@Override
	protected String getRetrieveAction() {
		return ActionTypes.RETRIEVETRAVEL;
	}

	@Override
	protected String getSubmitAction() {
		return ActionTypes.SUBMITRETRIEVETRAVEL;
	}

	@Override
	protected String getTitleText() {
		return "出差申请";
	}
}
