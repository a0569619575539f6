package wa.android.hrattendance.activity;

import wa.android.hr.constants.ActionTypes;

/**
 * 销假单列表：详情(销假单的表单)与附件，编辑、新增(销假编辑)，删除
 */
public class AnnulLeaveMainActivity extends VoucherMainActivity {

	@Override
	protected String getListAction() {
		return ActionTypes.GET_ANNULLEAVE_LIST;
	}

	@Override
	protected String getDeleteAction() {
		return ActionTypes.DELETE_ANNULLEAVE;
	}

	@Override
	protected String getDetailAction() {
		return ActionTypes.RETRIEVEANNULLEAVE;
	}

	@Override
	protected String getTitleText() {
		return "销假";
	}

	@Override
	protected Class<?> getEditActivity() {
		return AnnulLeaveEditActivity.class;
	}

	@Override
	protected Class<?> getNewActivity() {
		return AnnulLeaveEditActivity.class;
	}
}
