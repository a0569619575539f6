package wa.android.task.data;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

/**
 * A task's bill as the expense part's TaskDetailData holds it, plus the server's head and body rows
 * themselves, which the detail screen builds its views from.
 */
public class TaskDetailData extends wa.android.expenses.data.TaskDetailData {
	private List<RowVO> headRowVOList;
	private List<RowVO> bodyRowVOList;

	public List<RowVO> getHeadRowVOList() {
		return headRowVOList;
	}

	public void setHeadRowVOList(List<RowVO> headRowVOList) {
		this.headRowVOList = headRowVOList;
	}

	public List<RowVO> getBodyRowVOList() {
		return bodyRowVOList;
	}

	public void setBodyRowVOList(List<RowVO> bodyRowVOList) {
		this.bodyRowVOList = bodyRowVOList;
	}
}
