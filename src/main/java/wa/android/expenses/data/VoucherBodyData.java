/*
 * Serializable holder for one voucher body line: class names and codes, line id, cost item, spread
 * department, amount, line state, an optional group and an extension.
 */
package wa.android.expenses.data;

import java.io.Serializable;

import nc.vo.wa.component.struct.WAGroup;

public class VoucherBodyData implements Serializable {
	
	private String costItemClass;
	private String costItemClassCode;
	private String itemClass;
	private String itemClassCode;
	
	/**
	 * Null until setVouchGroup is called.
	 */
	private WAGroup vouchGroup = null;
	
	/**
	 * Created with each instance. costItem, spreadDept, expenseMoney and the two class codes also
	 * exist in VoucherBodyExtend as separate fields, so setting one copy does not change the
	 * other.
	 */
	private VoucherBodyExtend bodyExtend = new VoucherBodyExtend();
	
	private String lineId;
	private String costItem;
	private String spreadDept;
	private String expenseMoney;
	/**
	 * Null until set, unlike AttachmentInfo's state, which starts as Insert.
	 */
	private OperateState lineState;

	public String getCostItemClass() {
		return costItemClass;
	}
	public void setCostItemClass(String costItemClass) {
		this.costItemClass = costItemClass;
	}
	public String getCostItemClassCode() {
		return costItemClassCode;
	}
	public void setCostItemClassCode(String costItemClassCode) {
		this.costItemClassCode = costItemClassCode;
	}

	public String getItemClass() {
		return itemClass;
	}
	public void setItemClass(String itemClass) {
		this.itemClass = itemClass;
	}
	public String getItemClassCode() {
		return itemClassCode;
	}
	public void setItemClassCode(String itemClassCode) {
		this.itemClassCode = itemClassCode;
	}
	public VoucherBodyExtend getBodyExtend() {
		return bodyExtend;
	}
	public void setBodyExtend(VoucherBodyExtend bodyExtend) {
		this.bodyExtend = bodyExtend;
	}
	public String getLineId() {
		return lineId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getCostItem() {
		return costItem;
	}
	public void setCostItem(String costItem) {
		this.costItem = costItem;
	}
	public String getSpreadDept() {
		return spreadDept;
	}
	public void setSpreadDept(String spreadDept) {
		this.spreadDept = spreadDept;
	}
	public String getExpenseMoney() {
		return expenseMoney;
	}
	public void setExpenseMoney(String expenseMoney) {
		this.expenseMoney = expenseMoney;
	}
	public OperateState getLineState() {
		return lineState;
	}
	public void setLineState(OperateState lineState) {
		this.lineState = lineState;
	}
	public WAGroup getVouchGroup() {
		return vouchGroup;
	}
	public void setVouchGroup(WAGroup vouchGroup) {
		this.vouchGroup = vouchGroup;
	}

}
