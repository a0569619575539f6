package nc.vo.wa.component.customer;

import java.io.Serializable;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 客户列表项 <customerinfo>：编码、名称、简称、类型、联系人、电话，列表的动态展示
 */
@JsonRootName("customerinfo")
public class CustomerInfo implements Serializable {
	@JsonProperty("customercode")
	private String customercode;
	@JsonProperty("customername")
	private String customername;
	@JsonProperty("cusabbname")
	private String cusabbname;
	@JsonProperty("customertype")
	private String customertype;
	@JsonProperty("contactname")
	private String contactname;
	@JsonProperty("phone")
	private String phone;
	@JsonProperty("uiview")
	private UiViewVO uiview;

	public String getCustomercode() {
		return customercode;
	}

	public String getCustomername() {
		return customername;
	}

	public String getCusabbname() {
		return cusabbname;
	}

	public String getCustomertype() {
		return customertype;
	}

	public String getContactname() {
		return contactname;
	}

	public String getPhone() {
		return phone;
	}

	public UiViewVO getUiview() {
		return uiview;
	}
}
