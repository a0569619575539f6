package nc.vo.wa.component.voucher;

import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("voucherlist")
public class VoucherListVO {
	
	//外挂扩展信息
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;
	// 凭证组信息
	@JsonProperty("group")
	private List<WAGroup> voucherlist;

	/**
	 * @return the extend
	 */
	public ExtendItemList getExtend() {
		return extenditems;
	}

	/**
	 * @param extenditems the extend to set
	 */
	public void setExtend(ExtendItemList extenditems) {
		this.extenditems = extenditems;
	}

	/**
	 * @return the voucherlist
	 */
	public List<WAGroup> getVoucherlist() {
		// The list is serialized under the key "group", not "voucherlist". The name comes from the
		// field annotation.
		return voucherlist;
	}

	/**
	 * @param voucherlist the voucherlist to set
	 */
	public void setVoucherlist(List<WAGroup> voucherlist) {
		this.voucherlist = voucherlist;
	}
}
