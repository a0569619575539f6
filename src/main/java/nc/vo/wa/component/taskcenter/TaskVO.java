package nc.vo.wa.component.taskcenter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办 <task>：id、标题、日期，是否会签（ishuiqian 为 1，iscountsigning 为 True）
 */
@JsonRootName("task")
public class TaskVO {
	@JsonProperty("taskid")
	private String taskid;
	@JsonProperty("title")
	private String title;
	@JsonProperty("date")
	private String date;
	@JsonProperty("ishuiqian")
	private String ishuiqian;
	@JsonProperty("iscountsigning")
	private String iscountsigning;

	public String getTaskid() {
		return taskid;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getIshuiqian() {
		return ishuiqian;
	}

	public String getIscountsigning() {
		return iscountsigning;
	}
}
