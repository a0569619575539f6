package wa.android.filter.bean;

/**
 * 过滤条件的运算符：显示名称与运算符编码
 */
public class Operator {
	private String name;
	private String code;

	public Operator(String name, String code) {
		this.name = name;
		this.code = code;
	}
}
