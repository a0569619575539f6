package wa.android.expenses.data;

import java.util.List;
import java.util.Map;

/**
 * A task's bill as the task detail shows it: title, row count text, head fields in server order
 * and body rows, each a list of {name, value} pairs led by {"title", row title}.
 */
public class TaskDetailData {

	private String title;
	private String rowCount;
	private int bodyRowCount;
	private Map<String, String> headLinkedMap;
	private List<List<String[]>> bodyList;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRowCount() {
		return rowCount;
	}
	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}
	public int getBodyRowCount() {
		return bodyRowCount;
	}
	public void setBodyRowCount(int bodyRowCount) {
		this.bodyRowCount = bodyRowCount;
	}
	public Map<String, String> getHeadLinkedMap() {
		return headLinkedMap;
	}
	public void setHeadLinkedMap(Map<String, String> headLinkedMap) {
		this.headLinkedMap = headLinkedMap;
	}
	public List<List<String[]>> getBodyList() {
		return bodyList;
	}
	public void setBodyList(List<List<String[]>> bodyList) {
		this.bodyList = bodyList;
	}
}
