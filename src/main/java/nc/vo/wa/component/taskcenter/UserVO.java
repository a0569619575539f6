package nc.vo.wa.component.taskcenter;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 人员 <psnstruct>：可指派、加签或驳回到的人员 id 与姓名
 */
@JsonRootName("psnstruct")
public class UserVO implements Serializable {
	@JsonProperty("psnid")
	private String psnid;
	@JsonProperty("psnname")
	private String psnname;

	public String getPsnid() {
		return psnid;
	}

	public String getPsnname() {
		return psnname;
	}
}
