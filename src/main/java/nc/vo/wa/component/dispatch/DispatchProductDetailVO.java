/*
 * Holds a dispatch id, an attachment count and content groups for the dispatchproductdetail root;
 * it has the shape of DispatchDetailVO without the dispatchcode, linenum, opportunitid and
 * dispatchproductinfo fields.
 */
package nc.vo.wa.component.dispatch;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("dispatchproductdetail")
public class DispatchProductDetailVO {

	private String dispatchid;
	/**
	 * The attachment count stays a string, so nothing here parses or checks it.
	 */
	private String attachmentnum;
	@JsonProperty("contentlist")
	private List<WAGroup> contentlist;

	public String getDispatchid() {
		return dispatchid;
	}

	public void setDispatchid(String dispatchid) {
		this.dispatchid = dispatchid;
	}

	public String getAttachmentnum() {
		return attachmentnum;
	}

	public void setAttachmentnum(String attachmentnum) {
		this.attachmentnum = attachmentnum;
	}

	public void setContentlist(List<WAGroup> contentlist) {
		this.contentlist = contentlist;
	}

	public List<WAGroup> getContentlist() {
		return this.contentlist;
	}

}
