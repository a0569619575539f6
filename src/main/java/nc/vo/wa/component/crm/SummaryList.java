package nc.vo.wa.component.crm;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 相关对象汇总列表 <summarylist>
 */
@JsonRootName("summarylist")
public class SummaryList {
	@JsonProperty("summary")
	private List<Summary> items;

	public List<Summary> getItems() {
		return items;
	}

	public void setItems(List<Summary> items) {
		this.items = items;
	}
}
