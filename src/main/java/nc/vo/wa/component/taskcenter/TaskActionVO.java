package nc.vo.wa.component.taskcenter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办的一个操作 <action>：操作编码、名称与标志
 */
@JsonRootName("action")
public class TaskActionVO {
	@JsonProperty("code")
	private String code;
	@JsonProperty("name")
	private String name;
	@JsonProperty("actflag")
	private String actflag;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getActflag() {
		return actflag;
	}
}
