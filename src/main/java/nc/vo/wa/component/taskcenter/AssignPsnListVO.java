package nc.vo.wa.component.taskcenter;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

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
