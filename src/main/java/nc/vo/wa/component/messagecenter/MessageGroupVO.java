package nc.vo.wa.component.messagecenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
