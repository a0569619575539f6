/*
 * Holds one row of a reference list: id, display value and extra strings, optional refer and
 * extend data, a UiViewVO for a dynamic line, and the checked flag that the adapters toggle and
 * draw.
 */
package wa.android.common.conponets.ReferenceSelect;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.common.ReferInfo;
import nc.vo.wa.component.common.UiViewVO;

public class ReferenceSelListVO {
	public String waiReferId = "";
	private UiViewVO uiview;

	public UiViewVO getUiview() {
		return uiview;
	}

	public void setUiview(UiViewVO uiview) {
		this.uiview = uiview;
	}

	public String waiReferValue = "";
	public String waiRefermnemcode = "";
	public String waiReferCinvstd = "";
	public ReferInfo referInfo = null;
	public ExtendItemList extenditems;
	public boolean waiReferIsCheck = false;

	public ReferenceSelListVO() {
		this.waiReferId = "";
		this.waiReferValue = "";
		this.waiReferIsCheck = false;
	}

}
