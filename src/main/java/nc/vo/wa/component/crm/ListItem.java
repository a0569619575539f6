package nc.vo.wa.component.crm;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 列表项 <listitem>：标题、副标题、上下角标、图标，data 为该项对象的 id；uiview 给出动态展示，
 * extenditems 为额外信息
 */
@JsonRootName("listitem")
public class ListItem {
	@JsonProperty("data")
	private String data;
	@JsonProperty("title")
	private String title;
	@JsonProperty("subtitle")
	private String subtitle;
	@JsonProperty("superscript")
	private String superscript;
	@JsonProperty("subscript")
	private String subscript;
	@JsonProperty("image")
	private String image;
	@JsonProperty("uiview")
	private UiViewVO uiView;
	@JsonProperty("extenditems")
	private ExtendItemList extend;

	public String getData() {
		return data;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSuperscript() {
		return superscript;
	}

	public void setSuperscript(String superscript) {
		this.superscript = superscript;
	}

	public String getSubscript() {
		return subscript;
	}

	public void setSubscript(String subscript) {
		this.subscript = subscript;
	}

	public String getImage() {
		return image;
	}

	public UiViewVO getUiView() {
		return uiView;
	}

	public ExtendItemList getExtend() {
		return extend;
	}
}
