package nc.vo.wa.component.dynamic;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 数据来源：type 为 val 时 value 即是值，否则 value 指明取值的字段
 */
@JsonRootName("source")
public class ActionSource implements Serializable {
	@JsonProperty("type")
	private String type;
	@JsonProperty("value")
	private String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
