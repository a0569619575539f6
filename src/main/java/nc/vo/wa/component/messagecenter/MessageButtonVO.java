package nc.vo.wa.component.messagecenter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 消息筛选按钮 <button>：状态编码与名称
 */
@JsonRootName("button")
public class MessageButtonVO {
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
