package nc.vo.wa.component.lead;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 修改线索的模板与取值 <leadeditdetail>：分组的行
 */
@JsonRootName("leadeditdetail")
public class LeadEditDetailVO {
	@JsonProperty("contentlist")
	private List<WAGroup> contentlist;

	public List<WAGroup> getContentlist() {
		return contentlist;
	}
}
