package nc.vo.wa.component.messagecenter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 消息 <message>：id、标题、发送人、日期、优先级、类型、是否已读
 */
@JsonRootName("message")
public class MessageVO {
	@JsonProperty("messageid")
	private String messageid;
	@JsonProperty("title")
	private String title;
	@JsonProperty("sendername")
	private String sendername;
	@JsonProperty("date")
	private String date;
	@JsonProperty("priority")
	private String priority;
	@JsonProperty("type")
	private String type;
	@JsonProperty("isread")
	private String isread;

	public String getMessageid() {
		return messageid;
	}

	public String getTitle() {
		return title;
	}

	public String getSendername() {
		return sendername;
	}

	public String getDate() {
		return date;
	}

	public String getPriority() {
		return priority;
	}

	public String getType() {
		return type;
	}

	public String getIsread() {
		return isread;
	}
}
