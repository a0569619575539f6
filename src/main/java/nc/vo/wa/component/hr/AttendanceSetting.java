package nc.vo.wa.component.hr;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 考勤设置 <attendancesetting>：上班时段与最后打卡时间
 */
@JsonRootName("attendancesetting")
public class AttendanceSetting implements Serializable {
	@JsonProperty("period")
	private List<Period> periods;
	@JsonProperty("lastcheckin")
	private String lastcheckin;

	public List<Period> getPeriods() {
		return periods;
	}

	public String getLastcheckin() {
		return lastcheckin;
	}
}
