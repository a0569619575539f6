package wa.android.task.data;

import java.util.List;
import java.util.Map;

import nc.vo.wa.component.struct.RowVO;

/**
 * A task's bill as the detail screen shows it: title, the server's row count, the head rows (also
 * as an ordered label/value map) and the body rows (also as label/value pairs per row).
 */
public class TaskDetailData {
	private String title;
	private String rowCount;
	private int bodyRowCount;
	private Map<String, String> headLinkedMap;
	private List<RowVO> headRowVOList;
	private List<List<String[]>> bodyList;
	private List<RowVO> bodyRowVOList;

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

	public List<RowVO> getHeadRowVOList() {
		return headRowVOList;
	}

	public void setHeadRowVOList(List<RowVO> headRowVOList) {
		this.headRowVOList = headRowVOList;
	}

	public List<List<String[]>> getBodyList() {
		return bodyList;
	}

	public void setBodyList(List<List<String[]>> bodyList) {
		this.bodyList = bodyList;
	}

	public List<RowVO> getBodyRowVOList() {
		return bodyRowVOList;
	}

	public void setBodyRowVOList(List<RowVO> bodyRowVOList) {
		this.bodyRowVOList = bodyRowVOList;
	}
}
