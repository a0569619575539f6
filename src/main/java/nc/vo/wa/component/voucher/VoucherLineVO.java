/*
 * Holds one voucher line for Jackson JSON binding: extension items under "extenditems" and the
 * line's rows under "row", wrapped in a "voucherline" root only when root wrapping is enabled.
 */
package nc.vo.wa.component.voucher;

import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("voucherline")
public class VoucherLineVO {

	//外挂扩展信息
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;
	//分录行信息
	@JsonProperty("row")
	private List<RowVO> row;
	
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
	 * Keeps the given list reference itself, so later changes to that list show here; null is
	 * stored as is.
	 */
	public void setRow(List<RowVO> row) {
		this.row = row;
	}

	public List<RowVO> getRow() {
		return row;
	}
}
