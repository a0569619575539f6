package nc.vo.wa.component.dispatch;

import java.io.Serializable;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 发货单（退货单）列表项 <dispatchinfo>：单据 id、编号、金额、客户、日期，列表的动态展示
 */
@JsonRootName("dispatchinfo")
public class DispatchInfoVO implements Serializable {
	@JsonProperty("dispatchid")
	private String dispatchid;
	@JsonProperty("dispatchcode")
	private String dispatchcode;
	@JsonProperty("amount")
	private String amount;
	@JsonProperty("customer")
	private String customer;
	@JsonProperty("date")
	private String date;
	@JsonProperty("uiview")
	private UiViewVO uiview;

	public String getDispatchid() {
		return dispatchid;
	}

	public String getDispatchcode() {
		return dispatchcode;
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
