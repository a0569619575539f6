package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 列表项的动态展示 <uiview>：若干行，每行若干片段；mode 为 override 时只显示这些行，不再填列表项的固定字段
 */
@JsonRootName("uiview")
public class UiViewVO implements Serializable {
	@JsonProperty("mode")
	private String mode;
	@JsonProperty("line")
	private List<LineVO> lines;

	public String getMode() {
		return mode;
	}

	public List<LineVO> getLines() {
		return lines;
	}
}
