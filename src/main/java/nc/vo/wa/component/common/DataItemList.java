package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 数据项列表 <dataitemlist>：数据项，或按组分好的数据项
 */
@JsonRootName(value = "dataitemlist")
public class DataItemList implements Serializable {
	@JsonProperty("dataitem")
	private List<DataItem> items;
	@JsonProperty("datagroup")
	private List<DataItemGroup> datagroups;

	public List<DataItem> getItems() {
		return items;
	}

	public void setItems(List<DataItem> items) {
		this.items = items;
	}

	public List<DataItemGroup> getDatagroups() {
		return datagroups;
	}

	public void setDatagroups(List<DataItemGroup> datagroups) {
		this.datagroups = datagroups;
	}
}
