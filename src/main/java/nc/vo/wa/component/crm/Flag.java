package nc.vo.wa.component.crm;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 标志值 <flag>，如对象的审批流状态
 */
@JsonRootName("flag")
public class Flag {
	@JsonProperty("value")
	private String value;

	public String getValue() {
		return value;
	}
}
