package nc.vo.wa.component.lead;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 新增线索的模板 <leadadddetail>：分组的行
 */
@JsonRootName("leadadddetail")
public class LeadAddDetailVO {
	@JsonProperty("contentlist")
	private List<WAGroup> contentlist;

	public List<WAGroup> getContentlist() {
		return contentlist;
	}
}
