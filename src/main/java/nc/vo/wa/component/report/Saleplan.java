package nc.vo.wa.component.report;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 一项销售计划的执行 <saleplan>：名称，合计（实际金额@计划金额）与各月的值
 */
@JsonRootName("saleplan")
public class Saleplan {
	@JsonProperty("name")
	private String name;
	@JsonProperty("total")
	private String total;
	@JsonProperty("value1")
	private String value1;
	@JsonProperty("value2")
	private String value2;
	@JsonProperty("value3")
	private String value3;
	@JsonProperty("value4")
	private String value4;
	@JsonProperty("value5")
	private String value5;
	@JsonProperty("value6")
	private String value6;
	@JsonProperty("value7")
	private String value7;
	@JsonProperty("value8")
	private String value8;
	@JsonProperty("value9")
	private String value9;
	@JsonProperty("value10")
	private String value10;
	@JsonProperty("value11")
	private String value11;
	@JsonProperty("value12")
	private String value12;

	public String getName() {
		return name;
	}

	public String getTotal() {
		return total;
	}

	public String getValue1() {
		return value1;
	}

	public String getValue2() {
		return value2;
	}

	public String getValue3() {
		return value3;
	}

	public String getValue4() {
		return value4;
	}

	public String getValue5() {
		return value5;
	}

	public String getValue6() {
		return value6;
	}

	public String getValue7() {
		return value7;
	}

	public String getValue8() {
		return value8;
	}

	public String getValue9() {
		return value9;
	}

	public String getValue10() {
		return value10;
	}

	public String getValue11() {
		return value11;
	}

	public String getValue12() {
		return value12;
	}
}
