package nc.vo.wa.component.salarymanagement;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 工资查询密码标志 <salarypswdflag>：是否需要密码（Y）或身份校验结果（0 为通过）
 */
@JsonRootName("salarypswdflag")
public class SalaryPswdFlagVO {
	@JsonProperty("flag")
	private String flag;

	public String getFlag() {
		return flag;
	}
}
