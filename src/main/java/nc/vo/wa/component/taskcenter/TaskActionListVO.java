package nc.vo.wa.component.taskcenter;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办可执行的操作列表 <actionlist>
 */
@JsonRootName("actionlist")
public class TaskActionListVO {
	@JsonProperty("action")
	private List<TaskActionVO> action;

	public List<TaskActionVO> getAction() {
		return action;
	}
}
