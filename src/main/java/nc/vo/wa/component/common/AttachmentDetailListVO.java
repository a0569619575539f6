/*
 * Wraps a list of attachment details under the Jackson root name attachmentlist, and each element
 * maps through the attachmentdetail property.
 */
package nc.vo.wa.component.common;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/***
 * 附件详细内容列表 <attachmentlist>
 */
@JsonRootName("attachmentlist")
public class AttachmentDetailListVO {
	
	@JsonProperty("attachmentdetail")
	public List<AttachmentDetailVO> attachmentlist;

}
