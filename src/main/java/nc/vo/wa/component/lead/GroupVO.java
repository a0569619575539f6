/*
 * One named group of LeadInfo entries, used as the element type of LeadList.
 */
package nc.vo.wa.component.lead;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("group")
public class GroupVO {
	private String groupname;
	/**
	 * The JSON key is leadinfo while the Java name is leadlist; the list is null until setLeadlist
	 * runs.
	 */
	@JsonProperty("leadinfo")
	private List<LeadInfo> leadlist;

	/**
	 * GET
	 * 
	 * @return groupname
	 */
	public String getGroupname() {
		return groupname;
	}

	/**
	 * SET
	 * 
	 * @param groupname
	 */
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	/**
	 * GET
	 * 
	 * @return leadlist
	 */
	public List<LeadInfo> getLeadlist() {
		return leadlist;
	}

	/**
	 * SET
	 * 
	 * @param leadlist
	 */
	public void setLeadlist(List<LeadInfo> leadlist) {
		this.leadlist = leadlist;
	}

}
