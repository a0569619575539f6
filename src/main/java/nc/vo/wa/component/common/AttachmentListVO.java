/*
 * Wraps a list of attachments under the Jackson root name attachmentlist. It shares that root name
 * with AttachmentDetailListVO, and the two differ only by element property: attachment here,
 * attachmentdetail there.
 */
package nc.vo.wa.component.common;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 所有的 <attachmentlist></attachmentlist>
 *
 */
@JsonRootName("attachmentlist")
public class AttachmentListVO {
	@JsonProperty("attachment")
	private List<AttachmentVO> attachmentlist;

	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}

	public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}
}
