/*
 * Wraps a list of WAGroup entries for JSON exchange. The list is written under the key group,
 * inside a contactlist root when root wrapping is enabled.
 */
package nc.vo.wa.component.contacts;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("contactlist")
public class ContactList {
	
	@JsonProperty("group")
	private List<WAGroup> group;

	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}

	public List<WAGroup> getGroup() {
		return group;
	}
}
