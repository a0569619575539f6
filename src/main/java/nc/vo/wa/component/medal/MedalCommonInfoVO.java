package nc.vo.wa.component.medal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 勋章通用信息 <medalcommoninfovo>：名称与值
 */
@JsonRootName("medalcommoninfovo")
public class MedalCommonInfoVO {
	@JsonProperty("cname")
	private String cname;
	@JsonProperty("cvalue")
	private String cvalue;

	public String getCname() {
		return cname;
	}

	public String getCvalue() {
		return cvalue;
	}
}
