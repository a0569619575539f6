package nc.vo.wa.component.crm;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 通用列表 <commonlist>：列表名，分组的列表项或不分组的列表项，额外信息
 */
@JsonRootName("commonlist")
public class CommonList {
	@JsonProperty("name")
	private String name;
	@JsonProperty("listgroup")
	private ArrayList<ListGroup> groups;
	@JsonProperty("listitem")
	private List<ListItem> items;
	@JsonProperty("extenditems")
	private ExtendItemList extend;

	public String getName() {
		return name;
	}

	public ArrayList<ListGroup> getGroups() {
		return groups;
	}

	public List getItems() {
		return items;
	}

	public ExtendItemList getExtend() {
		return extend;
	}
}
