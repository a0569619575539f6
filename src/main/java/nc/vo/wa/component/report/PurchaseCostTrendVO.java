package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 采购报表 <purchasecosttrend>：货币符号，表头与各行
 */
@JsonRootName("purchasecosttrend")
public class PurchaseCostTrendVO {
	@JsonProperty("currencysymbol")
	private String currencysymbol;
	@JsonProperty("header")
	private List<String> header;
	@JsonProperty("recordes")
	private List<RecordeVO> recordes;

	public String getCurrencysymbol() {
		return currencysymbol;
	}

	public List<String> getHeader() {
		return header;
	}

	public List<RecordeVO> getRecordes() {
		return recordes;
	}
}
