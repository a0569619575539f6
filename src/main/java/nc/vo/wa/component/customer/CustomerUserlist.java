package nc.vo.wa.component.customer;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 客户的相关业务员列表 <customeruserlist>
 */
@JsonRootName("customeruserlist")
public class CustomerUserlist {
	@JsonProperty("customeruser")
	private List<CustomerUser> customerUsers;

	public List<CustomerUser> getCustomerUsers() {
		return customerUsers;
	}
}
