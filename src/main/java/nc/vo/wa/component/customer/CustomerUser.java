package nc.vo.wa.component.customer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 客户的相关业务员 <customeruser>：人员编码、姓名，isself 为 1 时是负责业务员
 */
@JsonRootName("customeruser")
public class CustomerUser {
	@JsonProperty("id")
	public String id;
	@JsonProperty("name")
	private String name;
	@JsonProperty("isself")
	private String isSelf;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsSelf() {
		return isSelf;
	}
}
