package nc.vo.wa.component.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 单据类型 <vouchertype>：类型编码（如 NE01）与名称
 */
@JsonRootName("vouchertype")
public class VoucherType {
	@JsonProperty("type")
	private String type;
	@JsonProperty("name")
	private String name;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
