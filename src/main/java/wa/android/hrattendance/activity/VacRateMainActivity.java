package wa.android.hrattendance.activity;

import wa.android.hr.constants.ActionTypes;

/**
 * 休假余额：各假别的额度与已休，点击看休假明细；不可新增、编辑或删除
 */
public class VacRateMainActivity extends VoucherMainActivity {

	@Override
	protected String getListAction() {
		return ActionTypes.GET_VACRATE_LIST;
	}

	@Override
	protected String getDeleteAction() {
		return null;
	}

	@Override
	protected String getDetailAction() {
		return ActionTypes.GET_VACRATETAKE_LIST;
	}

	@Override
	protected String getTitleText() {
		return "休假余额";
	}

	@Override
	protected Class<?> getEditActivity() {
		return null;
	}

	@Override
	protected Class<?> getNewActivity() {
		return null;
	}

	@Override
	protected boolean hasAttachment() {
		return false;
	}
}
