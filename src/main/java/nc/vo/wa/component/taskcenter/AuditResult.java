package nc.vo.wa.component.taskcenter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 批量审批中一张单据的结果 <auditresult>：success 为 1 时成功，否则 message 为原因
 */
@JsonRootName("auditresult")
public class AuditResult {
	@JsonProperty("success")
	private String success;
	@JsonProperty("message")
	private String message;

	public String getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
