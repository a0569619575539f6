package nc.vo.wa.component.hr;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 某日考勤信息 <checkinfo>：考勤状态、班次与打卡记录分组的行
 */
@JsonRootName("checkinfo")
public class CheckInfo {
	@JsonProperty("status")
	private String status;
	@JsonProperty("period")
	private String period;
	@JsonProperty("group")
	private List<WAGroup> groups;

	public String getStatus() {
		return status;
	}

	public String getPeriod() {
		return period;
	}

	public List<WAGroup> getGroups() {
		return groups;
	}
}
