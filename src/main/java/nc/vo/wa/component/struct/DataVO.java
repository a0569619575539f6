package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 单据详情数据 <data>：表体行，每行可带子表行
 */
@JsonRootName(value = "data")
public class DataVO {
	@JsonProperty("row")
	private List<RowVO> row;

	public List<RowVO> getRow() {
		return row;
	}
}
