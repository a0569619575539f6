package nc.vo.wa.component.order;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 单据列表的分组 <groupinfo>：分组编码与名称（订单、报价单、发货单、退货单、收款单共用）
 */
@JsonRootName("groupinfo")
public class GroupInfoVO {
	@JsonProperty("groupcode")
	private String groupcode;
	@JsonProperty("groupname")
	private String groupname;

	public String getGroupcode() {
		return groupcode;
	}

	public String getGroupname() {
		return groupname;
	}
}
