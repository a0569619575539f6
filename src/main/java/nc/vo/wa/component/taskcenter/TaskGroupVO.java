package nc.vo.wa.component.taskcenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办分组 <group>：组名与组内待办
 */
@JsonRootName("group")
public class TaskGroupVO {
	@JsonProperty("groupname")
	private String groupname;
	@JsonProperty("task")
	private List<TaskVO> task;

	public String getGroupname() {
		return groupname;
	}

	public List<TaskVO> getTask() {
		return task;
	}
}
