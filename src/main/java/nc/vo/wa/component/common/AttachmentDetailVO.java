/*
 * Carries the content of one attachment and its optional piecewise-download metadata under the
 * Jackson root name attachmentdetail, with content as the JSON name of attachmentcontent. All
 * fields are public strings that default to empty or "0", so a field left unset reads as empty or
 * "0" rather than null. Sizes and the offset are decimal strings, so callers must parse them
 * before doing arithmetic.
 */
package nc.vo.wa.component.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/***
 * 附件详细内容  <attachmentdetail>
 */
@JsonRootName("attachmentdetail")
public class AttachmentDetailVO {
	@JsonProperty("content")
	public String attachmentcontent = "";
	//附件ID
	public String id = "";//13位String,毫秒值，起始为1   就是时间戳形式
	public String allowpiece = "0";//附件内容是否支持分段下载：0-不支持，1-支持
	public String piecesize = "0" ;  //附件内容分段下载时每段的长度，单位为字节；当AllowPiece为1时有效；
	public String offset = "0"  ;   //当前内容在整个附件内容中的偏移量，单位为字节；当AllowPiece为1时有效；
	public String totalsize = "0" ;   //附件总大小；当AllowPiece为1时有效；
	public String md5 = "";      //附件内容分段下载时MD5码；当AllowPiece为1时有效；

	public String getAttachmentcontent() {
		return attachmentcontent;
	}
	public void setAttachmentcontent(String attachmentcontent) {
		this.attachmentcontent = attachmentcontent;
	}
}
