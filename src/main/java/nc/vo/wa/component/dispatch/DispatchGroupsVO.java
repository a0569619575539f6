/*
 * Carries the GroupInfoVO list for a dispatchgroups root.
 */
package nc.vo.wa.component.dispatch;

import java.util.List;

import nc.vo.wa.component.order.GroupInfoVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("dispatchgroups")
public class DispatchGroupsVO {
	/**
	 * JSON uses the key groupinfo; the field name groupinfolist never appears on the wire while
	 * this annotation stays.
	 */
	@JsonProperty("groupinfo")
	private List<GroupInfoVO> groupinfolist;

	public List<GroupInfoVO> getGroupinfolist() {
		return groupinfolist;
	}

	public void setGroupinfolist(List<GroupInfoVO> groupinfolist) {
		this.groupinfolist = groupinfolist;
	}
	
}
