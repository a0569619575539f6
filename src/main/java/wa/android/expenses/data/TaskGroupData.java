package wa.android.expenses.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One group of the task list: its name, its checked state and its tasks, each a TaskChildData
 * holding the task's values (taskId, title, date).
 */
public class TaskGroupData {

	private String groupName;
	private boolean isChecked;
	private List<TaskChildData> items = new ArrayList<TaskChildData>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setItems(List<Map<String, String>> list) {
		items = new ArrayList<TaskChildData>();
		for (Map<String, String> values : list) {
			TaskChildData child = new TaskChildData();
			child.setChildItems(values);
			items.add(child);
		}
	}

	public TaskChildData getItem(int position) {
		return items.get(position);
	}

	public String getItemValue(int position, String key) {
		return items.get(position).GetitemValue(key);
	}

	public int getItemsSize() {
		return items.size();
	}

	public int size() {
		return items.size();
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
