package nc.vo.wa.component.voucher;

import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Root name for an edit-line payload that holds only extension items and a group list.
 */
@JsonRootName("vouchereditline")
public class VoucherEditLineVO {

	//外挂扩展信息
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;
	
	//成组信息
	@JsonProperty("group")
	private List<WAGroup> group;
	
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
	 * @return the group
	 */
	public List<WAGroup> getGroup() {
		return group;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}
}
