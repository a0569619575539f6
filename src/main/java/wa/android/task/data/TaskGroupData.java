package wa.android.task.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One group of the task list: its name, its tasks (each a key/value map: taskId, title, date, ...)
 * and the group's check state. The tasks are held as TaskChildData, which share the given maps.
 */
public class TaskGroupData {
	private String groupName;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private List<TaskChildData> children = new ArrayList<TaskChildData>();
	private boolean isChecked = false;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

	/**
	 * Replaces the group's tasks; every task starts unchecked.
	 */
	public void setItems(List<Map<String, String>> items) {
		this.items = items;
		children = new ArrayList<TaskChildData>();
		for (Map<String, String> item : items) {
			TaskChildData child = new TaskChildData();
			child.setChildItems(item);
			children.add(child);
		}
	}

	public TaskChildData getItem(int position) {
		return children.get(position);
	}

	public String getItemValue(int position, String key) {
		return children.get(position).GetitemValue(key);
	}

	public int getItemsSize() {
		return children.size();
	}

	public int size() {
		return children.size();
	}

	public boolean getChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void toggle() {
		isChecked = !isChecked;
	}
}
