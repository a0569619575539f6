/*
 * Carries the groups of the edit form for an action under the JSON key group inside the root
 * actioneditdetail.
 */
package nc.vo.wa.component.routine;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "actioneditdetail")
public class ActionEditDetailVO {
	@JsonProperty("group")
	private List<WAGroup> group;

	public List<WAGroup> getGroup() {
		return group;
	}

	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}

}
