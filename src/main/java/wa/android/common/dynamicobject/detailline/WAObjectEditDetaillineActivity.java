package wa.android.common.dynamicobject.detailline;

import android.content.Intent;

import nc.vo.wa.component.struct.Action;

import wa.android.constants.WABaseActionTypes;

/**
 * 编辑一条明细行：与新增相同，只是取的是这一行的表单（editCRMSubObject，带 subobjectid），
 * 提交用 editSubmitCRMSubObject，成功后以结果码 DETAILLINECOUNTIDFORRESULTEDIT 和 iseditchange 返回。
 */
public class WAObjectEditDetaillineActivity extends WAObjectAddDetaillineActivity {

	@Override
	protected String getLoadAction() {
		return WABaseActionTypes.WA_EDITCRMSUBOBJECT;
	}

	@Override
	protected String getSubmitAction() {
		return WABaseActionTypes.WA_EDITSUBMITCRMSUBOBJECT;
	}

	@Override
	protected void appendParameters(Action action) {
		super.appendParameters(action);
		action.appendParameter("subobjectid", getIntent().getExtras().getString("subobjectid"));
	}

	@Override
	protected void onSaved() {
		Intent intent = new Intent();
		intent.putExtra("iseditchange", true);
		setResult(WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTIDFORRESULTEDIT, intent);
		finish();
	}
}
