package nc.vo.wa.component.crm;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 列表分组 <listgroup>：组名与组内列表项
 */
@JsonRootName("listgroup")
public class ListGroup {
	@JsonProperty("groupname")
	private String groupname;
	@JsonProperty("listitem")
	private List<ListItem> items;

	public String getGroupname() {
		return groupname;
	}

	public List<ListItem> getItems() {
		return items;
	}

	public void setItems(List<ListItem> items) {
		this.items = items;
	}
}
