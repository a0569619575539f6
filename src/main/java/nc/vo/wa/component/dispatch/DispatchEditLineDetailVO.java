/*
 * Wraps a WAGroup list under the JSON key group, inside a dispatcheditlinedetail root when Jackson
 * root wrapping is on; the list stays null until set.
 */
package nc.vo.wa.component.dispatch;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("dispatcheditlinedetail")
public class DispatchEditLineDetailVO {
	@JsonProperty("group")
	private List<WAGroup> group;

	public List<WAGroup> getGroup() {
		return group;
	}

	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}
	

}
