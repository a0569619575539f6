package nc.vo.wa.component.crm;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
