/*
 * A checkable row whose values are looked up by string key; the map starts empty.
 */
package wa.android.expenses.data;

import java.util.HashMap;
import java.util.Map;

public class TaskChildData {

	private boolean isChecked;
	private Map<String,String> items;
	
	public TaskChildData(){
		items = new HashMap<String,String>();
	}
	
	/**
	 * @param isChecked
	 *            the isChecked to set
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Keeps the caller's map itself, so later changes to it show through here.
	 */
	public void setChildItems(Map<String,String> list){
		items = list;
	}
	
	public void toggle() {
		isChecked = !isChecked;
	}

	public boolean getChecked() {
		return isChecked;
	}
	
	/**
	 * Returns null for a key that is not in the map.
	 */
	public String GetitemValue(String key){
		return items.get(key);
	}
	
	public Map<String,String> getItem(){
		return items;
	}
}
