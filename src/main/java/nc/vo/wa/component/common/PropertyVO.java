package nc.vo.wa.component.common;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 打印块中的一个属性 <property>: a key (type, value, text-align, font-size, dividerchar, width)
 * and its value, which the print layout reads back when it prints the block.
 */
@JsonRootName("property")
public class PropertyVO {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
