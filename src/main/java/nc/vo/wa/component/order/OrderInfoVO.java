package nc.vo.wa.component.order;

import java.io.Serializable;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 订单列表项 <orderinfo>：订单 id、编号、金额、客户、日期，列表的动态展示
 */
@JsonRootName("orderinfo")
public class OrderInfoVO implements Serializable {
	@JsonProperty("orderid")
	private String orderid;
	@JsonProperty("ordercode")
	private String ordercode;
	@JsonProperty("amount")
	private String amount;
	@JsonProperty("customer")
	private String customer;
	@JsonProperty("date")
	private String date;
	@JsonProperty("uiview")
	private UiViewVO uiview;

	public String getOrderid() {
		return orderid;
	}

	public String getOrdercode() {
		return ordercode;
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
