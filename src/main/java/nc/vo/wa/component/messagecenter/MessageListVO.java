package nc.vo.wa.component.messagecenter;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("messages")
public class MessageListVO
{
	/**
	 * Groups travel under the key group, and the list stays null until set.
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
