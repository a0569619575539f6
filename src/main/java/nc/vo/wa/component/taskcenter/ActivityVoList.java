/*
 * Wraps a list of ActivityVo under the root name "activitylist". The getter and setter hand the
 * same list reference in and out, with no copy and no null check.
 */
package nc.vo.wa.component.taskcenter;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "activitylist")
public class ActivityVoList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * In JSON, each item sits under the key "activity", even though the accessors are named for
	 * activityList.
	 */
	@JsonProperty(value = "activity")
	private List<ActivityVo> activity;

	public List<ActivityVo> getActivityList() {
		return activity;
	}

	public void setActivityList(List<ActivityVo> activity) {
		this.activity = activity;
	}
	
}
