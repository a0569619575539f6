package nc.vo.wa.component.u8contacts;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 通讯录组织导航 <orgnav>：导航 id、名称、部门、人数，是否末级（Y/N），类型（1 部门，2 人员）
 */
@JsonRootName("orgnav")
public class OrgNavVO implements Serializable {
	@JsonProperty("navid")
	private String navid;
	@JsonProperty("navname")
	private String navname;
	@JsonProperty("dept")
	private String dept;
	@JsonProperty("psncnt")
	private String psncnt;
	@JsonProperty("end")
	private String end;
	@JsonProperty("navtype")
	private String navtype;

	public String getNavid() {
		return navid;
	}

	public String getNavname() {
		return navname;
	}

	public String getDept() {
		return dept;
	}

	public String getPsncnt() {
		return psncnt;
	}

	public String getEnd() {
		return end;
	}

	public String getNavtype() {
		return navtype;
	}
}
