package nc.vo.wa.component.taskcenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
