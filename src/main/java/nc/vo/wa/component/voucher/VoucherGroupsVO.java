package nc.vo.wa.component.voucher;

import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.order.GroupInfoVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("vouchergroups")
public class VoucherGroupsVO {

	//外挂扩展信息
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;
	//分组
	@JsonProperty("groupinfo")
	private List<GroupInfoVO> groupinfolist;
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
	 * @return the groupinfolist
	 */
	public List<GroupInfoVO> getGroupinfolist() {
		return groupinfolist;
	}
	/**
	 * @param groupinfolist the groupinfolist to set
	 */
	public void setGroupinfolist(List<GroupInfoVO> groupinfolist) {
		this.groupinfolist = groupinfolist;
	}
}
