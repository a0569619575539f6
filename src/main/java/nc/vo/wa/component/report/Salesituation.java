package nc.vo.wa.component.report;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 销售分析的一项 <salesituation>：主键、名称、日期、占比与金额
 */
@JsonRootName("salesituation")
public class Salesituation {
	@JsonProperty("id")
	private String id;
	@JsonProperty("name")
	private String name;
	@JsonProperty("date")
	private String date;
	@JsonProperty("percent")
	private String percent;
	@JsonProperty("value")
	private String value;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getPercent() {
		return percent;
	}

	public String getValue() {
		return value;
	}
}
