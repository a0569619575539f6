package nc.vo.wa.component.salechance;

import java.util.List;

import nc.vo.wa.component.common.AttachmentVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 商机详情 <salechancedetail>：标题、阶段、附件与分组的行
 */
@JsonRootName("salechancedetail")
public class SaleChanceDetail {
	@JsonProperty("title")
	private String title;
	@JsonProperty("stage")
	private String stage;
	@JsonProperty("attachment")
	private AttachmentVO attachment;
	@JsonProperty("group")
	private List<Group> grouplist;

	public String getTitle() {
		return title;
	}

	public String getStage() {
		return stage;
	}

	public AttachmentVO getAttachment() {
		return attachment;
	}

	public List<Group> getGrouplist() {
		return grouplist;
	}
}
