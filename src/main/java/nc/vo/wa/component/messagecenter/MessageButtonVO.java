package nc.vo.wa.component.messagecenter;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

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
