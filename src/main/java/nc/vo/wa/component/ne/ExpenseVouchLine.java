/*
 * One expense voucher line, with a cost item, a department and an amount, plus nested groups and
 * extension items; both ExpenseVouchBody and BudgetInfo hold lists of these.
 */
package nc.vo.wa.component.ne;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("line")
public class ExpenseVouchLine implements Serializable {
	private String costitem;
	private String dept;
	/**
	 * The amount is kept as a string, so no parsing, scale or sign check happens here; callers
	 * that sum lines must parse it themselves.
	 */
	private String expensemoney;
	
	/**
	 * The key group matches the one used at the voucher and budget levels.
	 */
	@JsonProperty("group")
	private List<WAGroup> group;
	
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;
	
	public List<WAGroup> getGroup() {
		return group;
	}

	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}

	public ExtendItemList getExtenditems() {
		return extenditems;
	}

	public void setExtenditems(ExtendItemList extenditems) {
		this.extenditems = extenditems;
	}

	public String getExpensemoney() {
		return expensemoney;
	}

	public void setExpensemoney(String expensemoney) {
		this.expensemoney = expensemoney;
	}

	public String getCostitem() {
		return costitem;
	}

	public void setCostitem(String costitem) {
		this.costitem = costitem;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}
	
	
}
