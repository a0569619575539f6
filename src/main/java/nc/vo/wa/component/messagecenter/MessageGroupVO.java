package nc.vo.wa.component.messagecenter;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 消息分组 <group>：组名与组内消息
 */
@JsonRootName("group")
public class MessageGroupVO {
	@JsonProperty("name")
	private String name;
	@JsonProperty("message")
	private List<MessageVO> message;

	public String getName() {
		return name;
	}

	public List<MessageVO> getMessage() {
		return message;
	}
}
