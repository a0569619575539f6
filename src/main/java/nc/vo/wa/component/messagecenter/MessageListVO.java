/*
 * Top-level message list with the root name messages, holding the message groups.
 */
package nc.vo.wa.component.messagecenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("messages")
public class MessageListVO
{
	/**
	 * The annotation fixes the JSON key as group, whatever the accessors are named.
	 */
	@JsonProperty("group")
	private List<MessageGroupVO> group;

	public List<MessageGroupVO> getGroup()
	{
		return this.group;
	}

	public void setGroup(List<MessageGroupVO> group)
	{
		this.group = group;
	}

}
