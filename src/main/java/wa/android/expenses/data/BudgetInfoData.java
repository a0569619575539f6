/*
 * Serializable holder for one budget line: an item name, amounts and port values kept as strings,
 * a line id, an optional group and an extension object.
 */
package wa.android.expenses.data;

import java.io.Serializable;

import nc.vo.wa.component.struct.WAGroup;

public class BudgetInfoData implements Serializable {

	private String budgetItemName;
	/**
	 * Values are kept exactly as given; nothing here parses or checks them.
	 */
	private String budgetNoUsedValue;
	private String budgetUsedValue;
	private String budgetValue;
	private String port1Value;
	private String port2Value;
	private String port6Value;
	
	/**
	 * Null until setVouchGroup is called.
	 */
	private WAGroup vouchGroup = null;
	
	/**
	 * Created with each instance, so getBudgetInfoExtend returns non-null unless null is passed to
	 * the setter.
	 */
	private BudgetInfoExtend budgetInfoExtend = new BudgetInfoExtend();
	
	private String lineId;
	
	public String getBudgetItemName() {
		return budgetItemName;
	}
	public void setBudgetItemName(String budgetItemName) {
		this.budgetItemName = budgetItemName;
	}
	public String getBudgetNoUsedValue() {
		return budgetNoUsedValue;
	}
	/**
	 * The only setter for budgetNoUsedValue.
	 */
	public void setBudgetNoUsedValuee(String budgetNoUsedValue) {
		this.budgetNoUsedValue = budgetNoUsedValue;
	}
	public String getBudgetValue() {
		return budgetValue;
	}
	public void setBudgetValue(String budgetValue) {
		this.budgetValue = budgetValue;
	}
	public String getPort1Value() {
		return port1Value;
	}
	public void setPort1Value(String port1Value) {
		this.port1Value = port1Value;
	}
	public String getPort2Value() {
		return port2Value;
	}
	public void setPort2Value(String port2Value) {
		this.port2Value = port2Value;
	}
	public String getPort6Value() {
		return port6Value;
	}
	public void setPort6Value(String port6Value) {
		this.port6Value = port6Value;
	}
	public BudgetInfoExtend getBudgetInfoExtend() {
		return budgetInfoExtend;
	}
	public void setBudgetInfoExtend(BudgetInfoExtend budgetInfoExtend) {
		this.budgetInfoExtend = budgetInfoExtend;
	}
	public WAGroup getVouchGroup() {
		return vouchGroup;
	}
	public void setVouchGroup(WAGroup vouchGroup) {
		this.vouchGroup = vouchGroup;
	}
	public String getLineId() {
		return lineId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
}
