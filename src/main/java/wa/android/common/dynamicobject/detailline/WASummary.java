package wa.android.common.dynamicobject.detailline;

/**
 * 明细行汇总：名称、行数和明细行的分类ID（DetaillineUtil 以 名称&lt;count&lt;classId 保存）
 */
public class WASummary {

	private String name;
	private String count;
	private String classId;

	public void setThreeText(String classId, String name, String count) {
		this.classId = classId;
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
