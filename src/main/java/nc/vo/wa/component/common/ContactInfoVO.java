package nc.vo.wa.component.common;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 联系方式 <contactinfo>：名称、值，msgtype 为数字：0 手机，1、2 电话，3 邮箱
 */
@JsonRootName("contactinfo")
public class ContactInfoVO implements Serializable {
	@JsonProperty("propname")
	private String propname;
	@JsonProperty("propvalue")
	private String propvalue;
	@JsonProperty("msgtype")
	private String msgtype;

	public String getPropname() {
		return propname;
	}

	public String getPropvalue() {
		return propvalue;
	}

	public String getMsgtype() {
		return msgtype;
	}
}
