package nc.vo.wa.component.voucher;

import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 凭证分录主列模板
 * 
 */
@JsonRootName("voucherlinedetail")
public class VoucherLineDetailVO {

	// 外挂扩展信息
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;
	// 成组信息
	@JsonProperty("group")
	private List<WAGroup> group;

	/**
	 * 凭证主键
	 */
	private String voucherid;

	/**
	 * 附件张数
	 */
	private String attachmentnum;

	/**
	 * @return the Extend
	 */
	public ExtendItemList getExtend() {
		// The key "extenditems" is fixed by the field annotation, so renaming the field leaves the
		// JSON key unchanged.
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
	 * @return the attachmentnum
	 */
	public String getAttachmentnum() {
		// This is held as text with no count check, so any string or null is returned as set.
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
	 * @param group
	 *            the group to set
	 */
	public void setGroup(List<WAGroup> group) {
		// The list is kept by reference, not copied, so later changes by the caller show up in
		// this object.
		this.group = group;
	}

	/**
	 * @return the group
	 */
	public List<WAGroup> getGroup() {
		return group;
	}
}
