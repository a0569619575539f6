package nc.vo.wa.component.crm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
