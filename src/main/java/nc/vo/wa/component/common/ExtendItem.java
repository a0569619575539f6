package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 额外信息项 <extenditem>：键、名称、值，可再含下级项
 */
@JsonRootName(value = "extenditem")
public class ExtendItem implements Serializable {
	@JsonProperty("key")
	private String key;
	@JsonProperty("name")
	private String name;
	@JsonProperty("value")
	private String value;
	@JsonProperty("extenditem")
	private List<ExtendItem> items;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public List<ExtendItem> getItems() {
		return items;
	}
}
