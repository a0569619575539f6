package nc.vo.wa.component.salarymanagement;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 工资密码设置、修改的结果 <salaryresult>：status 为 0 时成功，否则 desc 为原因
 */
@JsonRootName("salaryresult")
public class SalaryResultVO {
	@JsonProperty("status")
	private String status;
	@JsonProperty("desc")
	private String desc;

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
