package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 单值结果 <datavalue>：一个值（数量、标志、文本），可附数据项列表
 */
@JsonRootName(value = "datavalue")
public class DataValue implements Serializable {
	@JsonProperty("value")
	private String value;
	@JsonProperty("dataitem")
	private List<DataItem> dataitem;

	public String getValue() {
		return value;
	}

	public List<DataItem> getDataitem() {
		return dataitem;
	}
}
