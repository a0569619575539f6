package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 销售计划执行 <saleplanlist>：货币符号、单位与各计划
 */
@JsonRootName("saleplanlist")
public class SaleplanList {
	@JsonProperty("currencysymbol")
	private String currencysymbol;
	@JsonProperty("unit")
	private String unit;
	@JsonProperty("saleplan")
	private List<Saleplan> list;

	public String getCurrencysymbol() {
		return currencysymbol;
	}

	public String getUnit() {
		return unit;
	}

	public List<Saleplan> getList() {
		return list;
	}
}
