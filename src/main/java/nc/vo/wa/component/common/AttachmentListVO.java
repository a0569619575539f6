package nc.vo.wa.component.common;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 所有的 <attachmentlist></attachmentlist>
 *
 */
@JsonRootName("attachmentlist")
public class AttachmentListVO {
	/**
	 * Same root name as AttachmentDetailListVO; only the element name attachment tells the two
	 * apart.
	 */
	@JsonProperty("attachment")
	private List<AttachmentVO> attachmentlist;

	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}

	public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}
}
