package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 订单新增、修改的表头 <ordereditheaderdetail>：表体行数与表头分组的行
 */
@JsonRootName("ordereditheaderdetail")
public class OrderEditHeaderDetailVO {
	@JsonProperty("linenum")
	private String linenum;
	@JsonProperty("group")
	private List<WAGroup> group;

	public String getLinenum() {
		return linenum;
	}

	public List<WAGroup> getGroup() {
		return group;
	}
}
