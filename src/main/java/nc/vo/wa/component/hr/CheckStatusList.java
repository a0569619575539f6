package nc.vo.wa.component.hr;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 一个月各日的考勤状态 <checkstatuslist>
 */
@JsonRootName("checkstatuslist")
public class CheckStatusList {
	@JsonProperty("checkstatus")
	private List<CheckStatus> checkStatus;

	public List<CheckStatus> getCheckStatus() {
		return checkStatus;
	}
}
