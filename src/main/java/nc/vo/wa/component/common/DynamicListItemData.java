/*
 * Holds the UI view list of one dynamic list item, which maps to the uiview property through the
 * annotated private field.
 */
package nc.vo.wa.component.common;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DynamicListItemData {
	@JsonProperty("uiview")
	private List<UiViewVO> mUiViewVOList;

	public List<UiViewVO> getUiViewVOList() {
		return mUiViewVOList;
	}

	public void setUiViewVOList(List<UiViewVO> uiViewVOList) {
		mUiViewVOList = uiViewVOList;
	}
}
