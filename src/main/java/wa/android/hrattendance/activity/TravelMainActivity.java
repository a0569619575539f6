package wa.android.hrattendance.activity;

import wa.android.hr.constants.ActionTypes;

/**
 * 出差单列表：详情与附件，编辑、新增(出差申请)，删除
 */
public class TravelMainActivity extends VoucherMainActivity {

	@Override
	protected String getListAction() {
		return ActionTypes.GET_TRAVEL_LIST;
	}

	@Override
	protected String getDeleteAction() {
		return ActionTypes.DELETE_TRAVEL;
	}

	@Override
	protected String getDetailAction() {
		return ActionTypes.GET_TRAVEL_DETAIL;
	}

	@Override
	protected String getTitleText() {
		return "出差";
	}

	@Override
	protected Class<?> getEditActivity() {
		return RetrieveTravelActivity.class;
	}

	@Override
	protected Class<?> getNewActivity() {
		return RetrieveTravelActivity.class;
	}
}
