package nc.vo.wa.component.taskcenter;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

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
