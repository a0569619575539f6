/*
 * Groups the per-day schedule entries under the JSON key scheday inside the root scheduleinfo.
 */
package nc.vo.wa.component.routine;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "scheduleinfo")
public class ScheduleInfoVO {

	/**
	 * The list holds one Scheday per entry, each written under the singular key scheday.
	 */
	@JsonProperty("scheday")
	private List<Scheday> scheduleinfo;

	public List<Scheday> getScheduleinfo() {
		return scheduleinfo;
	}

	public void setScheduleinfo(List<Scheday> scheduleinfo) {
		this.scheduleinfo = scheduleinfo;
	}
	
}
