package nc.vo.wa.component.login;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 账套 <groupdata>：getAccount 为用户可登录的每个账套返回一个
 */
@JsonRootName("groupdata")
public class GroupData {

	@JsonProperty("groupid")
	private String groupid;
	@JsonProperty("groupcode")
	private String groupcode;
	@JsonProperty("groupname")
	private String groupname;

	public String getGroupid() {
		return groupid;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public String getGroupname() {
		return groupname;
	}
}
