package nc.vo.wa.component.common;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 动态展示行中的一个片段 <span>：显示的文字与其样式名
 */
@JsonRootName("span")
public class SpanVO implements Serializable {
	@JsonProperty("value")
	private String value;
	@JsonProperty("style")
	private String style;

	public String getValue() {
		return value;
	}

	public String getStyle() {
		return style;
	}
}
