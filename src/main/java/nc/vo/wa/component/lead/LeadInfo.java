package nc.vo.wa.component.lead;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 线索列表项 <leadinfo>：线索 id、名称、类型，列表的动态展示
 */
@JsonRootName("leadinfo")
public class LeadInfo {
	@JsonProperty("leadid")
	private String leadid;
	@JsonProperty("leadname")
	private String leadname;
	@JsonProperty("leadtype")
	private String leadtype;
	@JsonProperty("uiview")
	private UiViewVO uiview;

	public String getLeadid() {
		return leadid;
	}

	public String getLeadname() {
		return leadname;
	}

	public String getleadtype() {
		return leadtype;
	}

	public UiViewVO getUiview() {
		return uiview;
	}
}
