package nc.vo.wa.component.quotation;

import java.io.Serializable;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 报价单列表项 <quotationinfo>：报价单 id、编号、金额、客户、日期，列表的动态展示
 */
@JsonRootName("quotationinfo")
public class QuotationInfoVO implements Serializable {
	@JsonProperty("quotationid")
	private String quotationid;
	@JsonProperty("quotationcode")
	private String quotationcode;
	@JsonProperty("amount")
	private String amount;
	@JsonProperty("customer")
	private String customer;
	@JsonProperty("date")
	private String date;
	@JsonProperty("uiview")
	private UiViewVO uiview;

	public String getQuotationid() {
		return quotationid;
	}

	public String getQuotationcode() {
		return quotationcode;
	}

	public String getAmount() {
		return amount;
	}

	public String getCustomer() {
		return customer;
	}

	public String getDate() {
		return date;
	}

	public UiViewVO getUiview() {
		return uiview;
	}
}
