/*
 * Top of the reference tree: a list of groups under the Jackson root name referlist, with each
 * element mapped through the group property.
 */
package nc.vo.wa.component.common;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("referlist")
public class ReferListVO {

	@JsonProperty("group")
	private List<ReferGroupVO> grouplist;

	public void setGrouplist(List<ReferGroupVO> grouplist) {
		this.grouplist = grouplist;
	}
	public List<ReferGroupVO> getGrouplist() {
		return grouplist;
	}
}
