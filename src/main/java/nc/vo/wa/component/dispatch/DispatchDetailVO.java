/*
 * Holds one dispatch record for JSON exchange through Jackson: five text fields sit beside two
 * lists, product rows typed as RowVO and content groups typed as WAGroup. Each getter returns the
 * stored reference and each setter assigns the passed value itself, with no checks in between.
 */
package nc.vo.wa.component.dispatch;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Names the wrapper object dispatchdetail, which Jackson applies only when root wrapping is
 * enabled on the mapper.
 */
@JsonRootName("dispatchdetail")
public class DispatchDetailVO {

	private String dispatchcode;
	private String dispatchid;
	/**
	 * Line number and attachment count are kept as strings, so no numeric parsing or range check
	 * happens here.
	 */
	private String linenum;
	private String opportunitid;
	private String attachmentnum;
	/**
	 * Both lists start as null rather than empty, so callers must handle a missing list before
	 * iterating.
	 */
	@JsonProperty("dispatchproductinfo")
	private List<RowVO> dispatchproductinfo;
	@JsonProperty("contentlist")
	private List<WAGroup> contentlist;

	/**
	 * 获取 派工单号
	 * 
	 */
	public String getDispatchcode() {
		return dispatchcode;
	}

	/**
	 * 设置 派工单号
	 * 
	 * @param dispatchcode
	 */
	public void setDispatchcode(String dispatchcode) {
		this.dispatchcode = dispatchcode;
	}

	/**
	 * 获取 派工单ID
	 * 
	 */
	public String getDispatchid() {
		return dispatchid;
	}

	/**
	 * 设置 派工单ID
	 * 
	 * @param dispatchid
	 */
	public void setDispatchid(String dispatchid) {
		this.dispatchid = dispatchid;
	}

	/**
	 * 获取 行号
	 * 
	 */
	public String getLinenum() {
		return linenum;
	}

	/**
	 * 设置 行号
	 * 
	 * @param linenum
	 */
	public void setLinenum(String linenum) {
		this.linenum = linenum;
	}

	/**
	 * 获取商机id
	 * 
	 */
	public String getOpportunitid() {
		return opportunitid;
	}

	/**
	 * 设置商机id
	 * 
	 * @param opportunitid
	 */
	public void setOpportunitid(String opportunitid) {
		this.opportunitid = opportunitid;
	}

	public String getAttachmentnum() {
		return attachmentnum;
	}

	public void setAttachmentnum(String attachmentnum) {
		this.attachmentnum = attachmentnum;
	}

	public void setDispatchproductinfo(List<RowVO> dispatchproductinfo) {
		this.dispatchproductinfo = dispatchproductinfo;
	}

	public List<RowVO> getDispatchproductinfo() {
		return dispatchproductinfo;
	}

	public void setContentlist(List<WAGroup> contentlist) {
		this.contentlist = contentlist;
	}

	public List<WAGroup> getContentlist() {
		return this.contentlist;
	}

}
