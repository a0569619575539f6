package nc.vo.wa.component.taskcenter;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.common.ContactInfoVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办的提交人、处理人详情 <persondetail>：姓名、部门、公司与联系方式
 */
@JsonRootName("persondetail")
public class PersonDetailVO implements Serializable {
	@JsonProperty("pname")
	private String pname;
	@JsonProperty("department")
	private String department;
	@JsonProperty("company")
	private String company;
	@JsonProperty("contactinfo")
	private List<ContactInfoVO> contactinfo;

	public String getPname() {
		return pname;
	}

	public String getDepartment() {
		return department;
	}

	public String getCompany() {
		return company;
	}

	public List<ContactInfoVO> getContactinfo() {
		return contactinfo;
	}
}
