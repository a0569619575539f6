package nc.vo.wa.component.voucher;

import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Root name used when the mapper wraps root values. This object carries one voucher's header
 * fields together with its grouped rows.
 */
@JsonRootName("voucherdetail")
public class VoucherDetailVO {

	//外挂扩展信息
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;
	//成组信息
	@JsonProperty("group")
	private List<WAGroup> group;
	
	//凭证编码
	private String vouchercode;
	//凭证主键
	private String voucherid;
	//行号
	private String linenum;
	//商机号
	private String opportunitid;
	//附件张数
	private String attachmentnum;
	//成组信息
	@JsonProperty("voucherline")
	private WAGroup voucherline;
	
	/**
	 * @return the extend
	 */
	public ExtendItemList getExtend() {
		return extenditems;
	}

	/**
	 * @param extenditems
	 *            the extend to set
	 */
	public void setExtend(ExtendItemList extenditems) {
		this.extenditems = extenditems;
	}

	/**
	 * @return the vouchercode
	 */
	public String getVouchercode() {
		return vouchercode;
	}

	/**
	 * @param vouchercode
	 *            the vouchercode to set
	 */
	public void setVouchercode(String vouchercode) {
		this.vouchercode = vouchercode;
	}

	/**
	 * @return the voucherid
	 */
	public String getVoucherid() {
		return voucherid;
	}

	/**
	 * @param voucherid
	 *            the voucherid to set
	 */
	public void setVoucherid(String voucherid) {
		this.voucherid = voucherid;
	}

	/**
	 * @return the linenum
	 */
	public String getLinenum() {
		return linenum;
	}

	/**
	 * @param linenum
	 *            the linenum to set
	 */
	public void setLinenum(String linenum) {
		this.linenum = linenum;
	}

	/**
	 * @return the opportunitid
	 */
	public String getOpportunitid() {
		return opportunitid;
	}

	/**
	 * @param opportunitid
	 *            the opportunitid to set
	 */
	public void setOpportunitid(String opportunitid) {
		this.opportunitid = opportunitid;
	}

	/**
	 * @return the attachmentnum
	 */
	public String getAttachmentnum() {
		return attachmentnum;
	}

	/**
	 * @param attachmentnum
	 *            the attachmentnum to set
	 */
	public void setAttachmentnum(String attachmentnum) {
		this.attachmentnum = attachmentnum;
	}

	/**
	 * @param voucherline the voucherline to set
	 */
	public void setVoucherline(WAGroup voucherline) {
		this.voucherline = voucherline;
	}

	/**
	 * @return the voucherline
	 */
	public WAGroup getVoucherline() {
		return voucherline;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}

	/**
	 * @return the group
	 */
	public List<WAGroup> getGroup() {
		return group;
	}
}
