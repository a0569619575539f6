package nc.vo.wa.component.struct;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * One row of a group: its items (label and value, in that order), how it shows (style, status
 * normal/editor) and, for a bill line, its id, type, list view and child rows. The keys are the
 * ones WARowItemManager writes and reads back.
 */
@JsonRootName(value = "row")
public class RowVO implements Serializable {
	@JsonProperty("id")
	private String id;
	@JsonProperty("type")
	private String type;
	@JsonProperty("item")
	private List<ItemVO> item;
	@JsonProperty("style")
	private String style;
	@JsonProperty("status")
	private String status;
	@JsonProperty("uiview")
	private UiViewVO uiview;
	/** 子表行 */
	@JsonProperty("child")
	private List<ChildRowVO> child;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public List<ItemVO> getItem() {
		return item;
	}

	public void setItem(List<ItemVO> item) {
		this.item = item;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public UiViewVO getUiview() {
		return uiview;
	}

	public List<ChildRowVO> getChild() {
		return child;
	}
}
