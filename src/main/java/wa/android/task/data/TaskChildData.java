/*
 * Holds one task row's named string values and its checked flag, which TaskListAdapter sets, flips
 * and reads to draw rows and count selections.
 */
package wa.android.task.data;

import java.util.HashMap;
import java.util.Map;

public class TaskChildData {
    private Map<String, String> items = new HashMap<String, String>();
	private boolean isChecked = false;
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public void toggle() {
		isChecked = !isChecked;
	}
	
	/**
	 * Stores the given map itself, not a copy.
	 */
	public void setChildItems(Map<String, String> items) {
		this.items = items;
	}

	public boolean getChecked(){
		return isChecked;
	}
	
	public String GetitemValue(String key) {
		return this.items.get(key);
	}

	public Map<String, String> getItem(){
		return items;
	}
}
