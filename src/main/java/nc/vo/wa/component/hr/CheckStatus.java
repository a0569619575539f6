package nc.vo.wa.component.hr;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 某日的考勤状态 <checkstatus>：日（月中的第几天）与状态
 */
@JsonRootName("checkstatus")
public class CheckStatus {
	@JsonProperty("date")
	private String date;
	@JsonProperty("status")
	private String status;

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}
}
