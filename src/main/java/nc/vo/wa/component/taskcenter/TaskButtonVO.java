package nc.vo.wa.component.taskcenter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办的状态筛选按钮 <statusstruct>：状态编码与名称
 */
@JsonRootName("statusstruct")
public class TaskButtonVO {
	@JsonProperty("statuscode")
	private String statuscode;
	@JsonProperty("statusname")
	private String statusname;

	public String getStatuscode() {
		return statuscode;
	}

	public String getStatusname() {
		return statusname;
	}
}
