/*
 * Holds the buttons that go with a message, for Jackson under the root name messagebuttonlist.
 */
package nc.vo.wa.component.messagecenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("messagebuttonlist")
public class MessageButtonListVO {
	/**
	 * The list travels under the singular JSON key button, while Java code uses the name
	 * buttonList.
	 */
	@JsonProperty("button")
	private List<MessageButtonVO> buttonList;

	public List<MessageButtonVO> getButtonList() {
		return this.buttonList;
	}

	public void setButtonList(List<MessageButtonVO> buttonList) {
		this.buttonList = buttonList;
	}

}
