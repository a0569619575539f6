package nc.vo.wa.component.report;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 订单执行统计的条件 <guide>：存货、客户与日期
 */
@JsonRootName("guide")
public class GuideForT {
	@JsonProperty("inv")
	private String inv;
	@JsonProperty("customer")
	private String customer;
	@JsonProperty("date")
	private String date;

	public String getInv() {
		return inv;
	}

	public String getCustomer() {
		return customer;
	}

	public String getDate() {
		return date;
	}
}
