package wa.android.filter.bean;

/**
 * 参照类过滤值：参照返回的编码(id)与名称(value)
 */
public class ReferFilterVO {
	private String id;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
