/*
 * Top-level leadlist holding GroupVO entries, each written under the key group, so the nesting
 * runs leadlist, group, leadinfo.
 */
package nc.vo.wa.component.lead;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("leadlist")
public class LeadList {
	@JsonProperty("group")
	private List<GroupVO> grouplist;

	public void setGrouplist(List<GroupVO> grouplist) {
		this.grouplist = grouplist;
	}

	public List<GroupVO> getGrouplist() {
		return grouplist;
	}

}
