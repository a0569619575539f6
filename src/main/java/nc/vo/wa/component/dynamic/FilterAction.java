package nc.vo.wa.component.dynamic;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 参照过滤条件：参数 param 取 type 为 val 时的 value，为 ref 时取 source 项中 value 字段的值，
 * 取不到时用 defaultvalue
 */
@JsonRootName("filter")
public class FilterAction implements Serializable {
	@JsonProperty("param")
	private String param;
	@JsonProperty("type")
	private String type;
	@JsonProperty("source")
	private String source;
	@JsonProperty("value")
	private String value;
	@JsonProperty("defaultvalue")
	private String defaultvalue;

	public String getParam() {
		return param;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public String getValue() {
		return value;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}
}
