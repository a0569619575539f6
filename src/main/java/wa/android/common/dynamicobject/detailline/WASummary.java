package wa.android.common.dynamicobject.detailline;

import nc.vo.wa.component.crm.Summary;

/**
 * 明细行汇总：名称、行数和明细行的分类ID（DetaillineUtil 以 名称&lt;count&lt;classId 保存），
 * 由服务器的 Summary 得来
 */
public class WASummary extends Summary {

	public void setThreeText(String classId, String name, String count) {
		setClassid(classId);
		setName(name);
		setCount(count);
	}

	public String getClassId() {
		return getClassid();
	}

	public void setClassId(String classId) {
		setClassid(classId);
	}
}
