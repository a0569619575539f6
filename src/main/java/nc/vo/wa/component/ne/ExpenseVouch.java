/*
 * Top of an expense voucher tree that Jackson maps: a title, a body of lines, one BudgetInfo,
 * groups and extension items. The body's lines and the BudgetInfo's lines are separate lists of
 * the same ExpenseVouchLine type, so filling one does not fill the other.
 */
package nc.vo.wa.component.ne;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("expensevouch")
public class ExpenseVouch implements Serializable {
	private ExpenseVouchBody body;
	private String title;
	
	@JsonProperty("group")
	private List<WAGroup> group;
	
	/**
	 * This key is camel case, budgetInfo, unlike the lower-case keys used elsewhere, so incoming
	 * JSON must match it exactly.
	 */
	@JsonProperty("budgetInfo")
	private BudgetInfo budgetInfo;
	
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;

	public ExpenseVouchBody getBody() {
		return body;
	}

	public BudgetInfo getBudgetInfo() {
		return budgetInfo;
	}
	
	public List<WAGroup> getGroup() {
		return group;
	}

	public void setBody(ExpenseVouchBody body) {
		this.body = body;
	}

	public void setBudgetInfo(BudgetInfo budgetInfo) {
		this.budgetInfo = budgetInfo;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public ExtendItemList getExtenditems() {
		return extenditems;
	}

	public void setExtenditems(ExtendItemList extenditems) {
		this.extenditems = extenditems;
	}
	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}
}
