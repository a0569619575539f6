package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 数据项分组 <datagroup>：组键、组名与组内数据项
 */
@JsonRootName(value = "datagroup")
public class DataItemGroup implements Serializable {
	@JsonProperty("groupkey")
	private String groupkey;
	@JsonProperty("groupname")
	private String groupname;
	@JsonProperty("dataitem")
	private List<DataItem> items;

	public String getGroupkey() {
		return groupkey;
	}

	public void setGroupkey(String groupkey) {
		this.groupkey = groupkey;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public List<DataItem> getItems() {
		return items;
	}

	public void setItems(List<DataItem> items) {
		this.items = items;
	}
}
