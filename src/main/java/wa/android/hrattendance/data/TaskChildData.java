/*
 * Holds one child row's checked flag and a string-keyed map of its values. GetitemValue looks up a
 * single key and yields null when the key is absent, while getItem returns the map itself.
 */
package wa.android.hrattendance.data;

import java.util.HashMap;
import java.util.Map;

public class TaskChildData {

	private boolean isChecked;

	private Map<String, String> items = new HashMap<String, String>();

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Stores the given map reference, so later changes to that map show up here.
	 */
	public void setChildItems(Map<String, String> items) {
		this.items = items;
	}

	public void toggle() {
		isChecked = !isChecked;
	}

	public boolean getChecked() {
		return isChecked;
	}

	public String GetitemValue(String Value) {
		return items.get(Value);
	}

	public Map<String, String> getItem() {
		return items;
	}
}
