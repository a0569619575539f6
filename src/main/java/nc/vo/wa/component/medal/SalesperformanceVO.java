package nc.vo.wa.component.medal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 员工销售业绩 <salesperformancevo>：名次、人员编码、姓名与业绩值
 */
@JsonRootName("salesperformancevo")
public class SalesperformanceVO {
	@JsonProperty("iindex")
	private String iindex;
	@JsonProperty("cpersoncode")
	private String cpersoncode;
	@JsonProperty("cpersonname")
	private String cpersonname;
	@JsonProperty("cvalue")
	private String cvalue;

	public String getIindex() {
		return iindex;
	}

	public String getCpersoncode() {
		return cpersoncode;
	}

	public String getCpersonname() {
		return cpersonname;
	}

	public String getCvalue() {
		return cvalue;
	}
}
