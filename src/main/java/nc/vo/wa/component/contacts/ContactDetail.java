package nc.vo.wa.component.contacts;

import java.util.List;

import nc.vo.wa.component.common.ContactInfoVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 联系人详情 <contactdetail>：联系人 id、姓名、职务、是否主联系人（Y/N）、所属客户及其类型，联系方式与分组的行
 */
@JsonRootName("contactdetail")
public class ContactDetail {
	@JsonProperty("contactid")
	private String contactid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("title")
	private String title;
	@JsonProperty("ismain")
	private String ismain;
	@JsonProperty("customerid")
	private String customerid;
	@JsonProperty("customertype")
	private String customertype;
	@JsonProperty("contactinfo")
	private List<ContactInfoVO> contactinfo;
	@JsonProperty("group")
	private List<WAGroup> grouplist;

	public String getContactid() {
		return contactid;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getIsmain() {
		return ismain;
	}

	public String getCustomerid() {
		return customerid;
	}

	public String getCustomertype() {
		return customertype;
	}

	public List<ContactInfoVO> getContactinfo() {
		return contactinfo;
	}

	public List<WAGroup> getGrouplist() {
		return grouplist;
	}
}
