package wa.android.common.conponets.ReferenceSelect;

import java.util.ArrayList;

/**
 * 高级过滤中参照条件的多选：已选项由过滤界面以 selectedIds、selectedValues 两个列表传来，
 * 标题就是参照的标题；选择结果与多选参照相同（结果码 34，reference.result 中的 selectedId、selectedValue）
 */
public class FilterMultiSelectActivity extends ReferenceMultiSelectActivity {

	@Override
	protected void readSelected() {
		title = referVO.waiReferTitleStr;
		ArrayList<String> ids = getIntent().getStringArrayListExtra("selectedIds");
		ArrayList<String> values = getIntent().getStringArrayListExtra("selectedValues");
		if (ids != null) {
			addSelected(ids.toArray(new String[ids.size()]),
					values == null ? new String[0] : values.toArray(new String[values.size()]));
		}
	}
}
