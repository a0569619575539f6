/*
 * Holds a list of actions as groups, mapped by Jackson to the key group under the root
 * actioninfolist.
 */
package nc.vo.wa.component.routine;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "actioninfolist")
public class ActionInfoListVO {

	/**
	 * The field name differs from the JSON key; the accessors share the field's name, so the
	 * rename covers them too.
	 */
	@JsonProperty("group")
	private List<WAGroup> actioninfolist;

	public List<WAGroup> getActioninfolist() {
		return actioninfolist;
	}

	public void setActioninfolist(List<WAGroup> actioninfolist) {
		this.actioninfolist = actioninfolist;
	}

}
