package nc.vo.wa.component.routine;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "scheduleinfo")
public class ScheduleInfoVO {

	/**
	 * The Scheday entries sit in the list keyed "scheday", not "scheduleinfo".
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
