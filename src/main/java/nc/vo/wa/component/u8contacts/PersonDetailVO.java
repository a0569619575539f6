package nc.vo.wa.component.u8contacts;

import java.util.List;

import nc.vo.wa.component.common.ContactInfoVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 人员详情 <persondetail>：姓名、性别、职务、部门与联系方式
 */
@JsonRootName("persondetail")
public class PersonDetailVO {
	@JsonProperty("name")
	private String name;
	@JsonProperty("sex")
	private String sex;
	@JsonProperty("position")
	private String position;
	@JsonProperty("dept")
	private String dept;
	@JsonProperty("contactinfo")
	private List<ContactInfoVO> contactinfolist;

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getPosition() {
		return position;
	}

	public String getDept() {
		return dept;
	}

	public List<ContactInfoVO> getContactinfolist() {
		return contactinfolist;
	}
}
