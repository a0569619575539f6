package wa.android.task.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One group of the task list: its name, its tasks (each a key/value map: taskId, title, date, ...)
 * and the group's check state. The tasks are held as TaskChildData, which share the maps of the
 * item list; tasks added to that list (a page loaded after it) join them unchecked.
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
	}

	/** the tasks as TaskChildData, one for each item (those added to the item list since, too) */
	private List<TaskChildData> children() {
		for (int i = children.size(); i < items.size(); i++) {
			TaskChildData child = new TaskChildData();
			child.setChildItems(items.get(i));
			children.add(child);
		}
		return children;
	}

	public TaskChildData getItem(int position) {
		return children().get(position);
	}

	public String getItemValue(int position, String key) {
		return children().get(position).GetitemValue(key);
	}

	public int getItemsSize() {
		return children().size();
	}

	public int size() {
		return children().size();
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
