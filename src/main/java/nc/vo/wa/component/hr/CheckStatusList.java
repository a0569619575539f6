package nc.vo.wa.component.hr;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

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
