package nc.vo.wa.component.contacts;

import java.io.Serializable;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 联系人列表项 <contactinfo>：联系人 id、姓名、职务、所属客户、是否主联系人、邮箱、电话，列表的动态展示
 */
@JsonRootName("contactinfo")
public class ContactInfo implements Serializable {
	@JsonProperty("contactid")
	private String contactid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("post")
	private String post;
	@JsonProperty("customer")
	private String customer;
	@JsonProperty("ismain")
	private String ismain;
	@JsonProperty("email")
	private String email;
	@JsonProperty("phone")
	private String phone;
	@JsonProperty("uiview")
	private UiViewVO uiview;

	public String getContactid() {
		return contactid;
	}

	public String getName() {
		return name;
	}

	public String getPost() {
		return post;
	}

	public String getCustomer() {
		return customer;
	}

	public String getIsmain() {
		return ismain;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public UiViewVO getUiview() {
		return uiview;
	}
}
