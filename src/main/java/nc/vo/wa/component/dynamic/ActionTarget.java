package nc.vo.wa.component.dynamic;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 赋值目标：名为 name 的项的 property 属性
 */
@JsonRootName("target")
public class ActionTarget implements Serializable {
	@JsonProperty("name")
	private String name;
	@JsonProperty("property")
	private String property;

	public String getName() {
		return name;
	}

	public String getProperty() {
		return property;
	}
}
