package nc.vo.wa.component.login;

import java.util.List;

import nc.vo.wa.app.AppModuleVO;
import nc.vo.wa.app.AppVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 登录结果 <loginvo>：登录用户、账套、权限，可用的应用端与模块；需要验证码时（flag 12）只带 cloudinfo
 */
@JsonRootName("loginvo")
public class LoginVO {

	/** 人员编码 */
	@JsonProperty("usrid")
	private String usrid;
	/** 人员名称 */
	@JsonProperty("usrname")
	private String usrname;
	/** 操作员 ID */
	@JsonProperty("operatorid")
	private String operatorid;
	/** 操作员名称 */
	@JsonProperty("operator")
	private String operator;
	/** "1" 时启用 UU */
	@JsonProperty("uuenabled")
	private String uuenabled;
	/** 权限 ID，逗号分隔 */
	@JsonProperty("userauth")
	private String userauth;
	@JsonProperty("usertoken")
	private String usertoken;
	@JsonProperty("unit")
	private String unit;
	@JsonProperty("groupid")
	private String groupid;
	@JsonProperty("groupcode")
	private String groupcode;
	@JsonProperty("groupname")
	private String groupname;
	/** 附件大小上限 */
	@JsonProperty("attsize")
	private String attsize;
	@JsonProperty("apps")
	private List<AppVO> apps;
	@JsonProperty("usermodules")
	private List<AppModuleVO> usermodules;
	/** 需要验证码时的云端用户信息 */
	@JsonProperty("cloudinfo")
	public CloudiInfoVO cloudinfo;

	public String getUsrid() {
		return usrid;
	}

	public String getUsrname() {
		return usrname;
	}

	public String getOperatorid() {
		return operatorid;
	}

	public String getOperator() {
		return operator;
	}

	public String getUuenabled() {
		return uuenabled;
	}

	public String getUserauth() {
		return userauth;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public String getUnit() {
		return unit;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getAttsize() {
		return attsize;
	}

	public List<AppVO> getApps() {
		return apps;
	}

	public List<AppModuleVO> getUsermodules() {
		return usermodules;
	}
}
