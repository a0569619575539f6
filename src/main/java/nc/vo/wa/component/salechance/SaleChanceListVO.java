/*
 * Top-level list of GroupVO entries; the field is renamed so the JSON key is group, not
 * salechancelist.
 */
package nc.vo.wa.component.salechance;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
