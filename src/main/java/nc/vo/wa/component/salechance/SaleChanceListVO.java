package nc.vo.wa.component.salechance;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * The JSON key is group, not the field name. Each element is one named group of sale chances.
 */
@JsonRootName(value = "salechancelist")
public class SaleChanceListVO {
	@JsonProperty("group")
	private List<GroupVO> salechancelist;

	public List<GroupVO> getSalechancelist() {
		return salechancelist;
	}

	public void setSalechancelist(List<GroupVO> salechancelist) {
		this.salechancelist = salechancelist;
	}
	
}
