package nc.vo.wa.component.common;

import java.io.Serializable;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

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
