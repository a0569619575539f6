package wa.android.expenses.data;

import java.io.Serializable;

/**
 * A budget line's extend items (BudgetItemCode, BudgetItemName, Port1Value, Port2Value), as
 * VoucherHelper.getBudgetInfoExtend reads them; carried inside BudgetInfoData.
 */
public class BudgetInfoExtend implements Serializable {

	private String budgetItemCode;
	private String budgetItemName;
	private String port1Value;
	private String port2Value;

	public String getBudgetItemCode() {
		return budgetItemCode;
	}
	public void setBudgetItemCode(String budgetItemCode) {
		this.budgetItemCode = budgetItemCode;
	}
	public String getBudgetItemName() {
		return budgetItemName;
	}
	public void setBudgetItemName(String budgetItemName) {
		this.budgetItemName = budgetItemName;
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
}
