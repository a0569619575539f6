package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 报表的一行 <recordes>：各列的值，与 header 的列对应
 */
@JsonRootName("recordes")
public class RecordeVO {
	@JsonProperty("row")
	private List<String> row;

	public List<String> getRow() {
		return row;
	}
}
