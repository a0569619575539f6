package nc.vo.wa.component.report;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 资金日报的汇总 <guide>：编码、名称与合计
 */
@JsonRootName("guide")
public class GuideForX {
	@JsonProperty("code")
	private String code;
	@JsonProperty("name")
	private String name;
	@JsonProperty("sum")
	private String sum;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getSum() {
		return sum;
	}
}
