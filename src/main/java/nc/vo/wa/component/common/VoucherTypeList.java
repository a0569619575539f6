/*
 * Wraps the list of voucher types under the Jackson root name vouchertypelist, with each element
 * mapped through the vouchertype property. The list is null until set.
 */
package nc.vo.wa.component.common;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * <vouchertypelist>
 * 
 */
@JsonRootName("vouchertypelist")
public class VoucherTypeList {

	@JsonProperty("vouchertype")
	private List<VoucherType> vouchertype;

	public List<VoucherType> getVouchertype() {
		return vouchertype;
	}

	public void setVouchertype(List<VoucherType> vouchertype) {
		this.vouchertype = vouchertype;
	}
}
