package wa.android.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One named message group of the message list. Each item is one message's fields (title, msgId,
 * senderName, date, priority, type, isread).
 */
public class MessageListGroupData {
	private String groupName;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	public int getItemsSize() {
		return items.size();
	}

	public Map<String, String> getItem(int i) {
		return items.get(i);
	}

	public String getItemValue(int i, String key) {
		return items.get(i).get(key);
	}

	public int size() {
		return items.size();
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, String>> list) {
		this.items = list;
	}
}
