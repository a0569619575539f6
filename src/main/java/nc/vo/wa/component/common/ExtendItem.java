package nc.vo.wa.component.common;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 额外信息项 <extenditem>：键、名称、值
 */
@JsonRootName(value = "extenditem")
public class ExtendItem implements Serializable {
	@JsonProperty("key")
	private String key;
	@JsonProperty("name")
	private String name;
	@JsonProperty("value")
	private String value;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
