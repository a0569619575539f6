package nc.vo.wa.component.taskcenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 人员列表 <psnstructlist>：可指派、加签或驳回到的人员
 */
@JsonRootName("psnstructlist")
public class AssignPsnListVO {
	@JsonProperty("psnstruct")
	private List<UserVO> user;

	public List<UserVO> getUser() {
		return user;
	}
}
