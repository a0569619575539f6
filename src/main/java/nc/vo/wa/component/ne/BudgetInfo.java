/*
 * Carries the budget-control figures shown with an expense voucher, along with its lines, groups
 * and extension items, as a flat bean that Jackson fills and writes through the getters and
 * setters. Every figure is held as text, so this class does no arithmetic, rounding or number
 * checks, and a figure that is absent stays null. ExpenseVouch holds one of these under the JSON
 * key budgetInfo. The lines here use the same ExpenseVouchLine type that ExpenseVouchBody holds,
 * but they are a separate list.
 */
package nc.vo.wa.component.ne;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * The root name budgetinfo is written only when the mapper wraps root values; otherwise the object
 * is serialized without it.
 */
@JsonRootName("budgetinfo")
public class BudgetInfo implements Serializable {
	/**
	 * The figure fields are package-private and unannotated, so under Jackson's default visibility
	 * they are not bound directly; each JSON key comes from the accessor name, so
	 * getBudgetItemCode gives budgetItemCode, not BudgetItemCode.
	 */
	String BudgetItemCode;// 预算项目
	/**
	 * Name that goes with the code above; nothing here keeps the two consistent, so a caller must
	 * set both.
	 */
	String BudgetItemName;
	/**
	 * The execution figures (occupied, used, cumulative, and the reserved figure further down) are
	 * independent strings; none is computed from another, so a total such as used plus occupied
	 * must be worked out by the reader after parsing.
	 */
	String BudgetNoUsedValue;// 预算执行占用数
	String BudgetUsedValue;// 预算执行已用数
	String BudgetValue;// 预算执行累计数
	String CtrlBaseSumValue;// 控制基数累计数
	String CtrlBaseValue;// 控制基数期初数
	/**
	 * Period-level counterparts of the execution figures, set and read separately from them.
	 */
	String PeriodBudgetNoUsedValue;// 预算期间占用数
	String PeriodBudgetUsedValue;// 预算期间已用数
	String PeriodBudgetValue;// 预算期间累计数
	String PeriodReserveValue;// 预算期间预留数
	/**
	 * Six reference slots: per the field comments, each PortN holds a reference field and
	 * PortNValue holds its current-period amount. The pairing rests only on the number, since
	 * nothing in code links the two.
	 */
	String Port1;// 参照字段1
	String Port1Value;// 参照字段1本期发生数
	String Port2;// 参照字段2
	String Port2Value;// 参照字段2本期发生数
	String Port3;// 参照字段3
	String Port3Value;// 参照字段3本期发生数
	String Port4;// 参照字段4
	String Port4Value;// 参照字段4本期发生数
	String Port5;// 参照字段5
	String Port5Value;// 参照字段5本期发生数
	String Port6;// 参照字段6
	String Port6Value;// 参照字段6本期发生数
	String ReserveValue;// 预算执行预留数
	/**
	 * The Total, TotalSum and YearTotal groups repeat the same four measures (occupied, used,
	 * cumulative, reserved) at project, department and entity level, as the field comments say;
	 * none is derived from the period fields.
	 */
	String TotalBudgetNoUsedValue;// 预算项目累计占用数
	String TotalBudgetUsedValue;// 预算项目累计已用数
	String TotalBudgetValue;// 预算项目累计数
	String TotalReserveValue;// 预算项目累计预留数
	String TotalSumBudgetNoUsedValue;// 预算部门累计占用数
	String TotalSumBudgetUsedValue;// 预算部门累计已用数
	String TotalSumBudgetValue;// 预算部门累计数
	String TotalSumReserveValue;// 预算部门累计预留数
	String YearTotalBudgetNoUsedValue;// 预算主体累计占用数
	String YearTotalBudgetUsedValue;// 预算主体累计已用数
	String YearTotalBudgetValue;// 预算主体累计数
	String YearTotalReserveValue;// 预算主体累计预留数
	
	
	/**
	 * Voucher lines appear under the JSON key line; a null list is written as null unless the
	 * mapper is set to skip nulls.
	 */
	@JsonProperty("line")
	private List<ExpenseVouchLine> lines;
	
	/**
	 * Groups appear under the key group, the same key ExpenseVouch and ExpenseVouchLine use for
	 * their own groups.
	 */
	@JsonProperty("group")
	private List<WAGroup> group;
	
	/**
	 * This field has no annotation, so its JSON key, extenditems, comes from getExtenditems and
	 * setExtenditems.
	 */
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
	
	public String getBudgetItemCode() {
		return BudgetItemCode;
	}
	/**
	 * Setters store the value as given, with no trimming or format check, so an empty string and
	 * null stay distinct.
	 */
	public void setBudgetItemCode(String budgetItemCode) {
		BudgetItemCode = budgetItemCode;
	}
	public String getBudgetItemName() {
		return BudgetItemName;
	}
	public void setBudgetItemName(String budgetItemName) {
		BudgetItemName = budgetItemName;
	}
	public String getBudgetNoUsedValue() {
		return BudgetNoUsedValue;
	}
	public void setBudgetNoUsedValue(String budgetNoUsedValue) {
		BudgetNoUsedValue = budgetNoUsedValue;
	}
	public String getBudgetUsedValue() {
		return BudgetUsedValue;
	}
	public void setBudgetUsedValue(String budgetUsedValue) {
		BudgetUsedValue = budgetUsedValue;
	}
	public String getBudgetValue() {
		return BudgetValue;
	}
	public void setBudgetValue(String budgetValue) {
		BudgetValue = budgetValue;
	}
	public String getCtrlBaseSumValue() {
		return CtrlBaseSumValue;
	}
	public void setCtrlBaseSumValue(String ctrlBaseSumValue) {
		CtrlBaseSumValue = ctrlBaseSumValue;
	}
	public String getCtrlBaseValue() {
		return CtrlBaseValue;
	}
	public void setCtrlBaseValue(String ctrlBaseValue) {
		CtrlBaseValue = ctrlBaseValue;
	}
	public String getPeriodBudgetNoUsedValue() {
		return PeriodBudgetNoUsedValue;
	}
	public void setPeriodBudgetNoUsedValue(String periodBudgetNoUsedValue) {
		PeriodBudgetNoUsedValue = periodBudgetNoUsedValue;
	}
	public String getPeriodBudgetUsedValue() {
		return PeriodBudgetUsedValue;
	}
	public void setPeriodBudgetUsedValue(String periodBudgetUsedValue) {
		PeriodBudgetUsedValue = periodBudgetUsedValue;
	}
	public String getPeriodBudgetValue() {
		return PeriodBudgetValue;
	}
	public void setPeriodBudgetValue(String periodBudgetValue) {
		PeriodBudgetValue = periodBudgetValue;
	}
	public String getPeriodReserveValue() {
		return PeriodReserveValue;
	}
	public void setPeriodReserveValue(String periodReserveValue) {
		PeriodReserveValue = periodReserveValue;
	}
	public String getPort1() {
		return Port1;
	}
	public void setPort1(String port1) {
		Port1 = port1;
	}
	public String getPort1Value() {
		return Port1Value;
	}
	public void setPort1Value(String port1Value) {
		Port1Value = port1Value;
	}
	public String getPort2() {
		return Port2;
	}
	public void setPort2(String port2) {
		Port2 = port2;
	}
	public String getPort2Value() {
		return Port2Value;
	}
	public void setPort2Value(String port2Value) {
		Port2Value = port2Value;
	}
	public String getPort3() {
		return Port3;
	}
	public void setPort3(String port3) {
		Port3 = port3;
	}
	public String getPort3Value() {
		return Port3Value;
	}
	public void setPort3Value(String port3Value) {
		Port3Value = port3Value;
	}
	public String getPort4() {
		return Port4;
	}
	public void setPort4(String port4) {
		Port4 = port4;
	}
	public String getPort4Value() {
		return Port4Value;
	}
	public void setPort4Value(String port4Value) {
		Port4Value = port4Value;
	}
	public String getPort5() {
		return Port5;
	}
	public void setPort5(String port5) {
		Port5 = port5;
	}
	public String getPort5Value() {
		return Port5Value;
	}
	public void setPort5Value(String port5Value) {
		Port5Value = port5Value;
	}
	public String getPort6() {
		return Port6;
	}
	public void setPort6(String port6) {
		Port6 = port6;
	}
	public String getPort6Value() {
		return Port6Value;
	}
	public void setPort6Value(String port6Value) {
		Port6Value = port6Value;
	}
	/**
	 * ReserveValue belongs with the execution figures even though its accessors sit here, in
	 * alphabetical order.
	 */
	public String getReserveValue() {
		return ReserveValue;
	}
	public void setReserveValue(String reserveValue) {
		ReserveValue = reserveValue;
	}
	public String getTotalBudgetNoUsedValue() {
		return TotalBudgetNoUsedValue;
	}
	public void setTotalBudgetNoUsedValue(String totalBudgetNoUsedValue) {
		TotalBudgetNoUsedValue = totalBudgetNoUsedValue;
	}
	public String getTotalBudgetUsedValue() {
		return TotalBudgetUsedValue;
	}
	public void setTotalBudgetUsedValue(String totalBudgetUsedValue) {
		TotalBudgetUsedValue = totalBudgetUsedValue;
	}
	public String getTotalBudgetValue() {
		return TotalBudgetValue;
	}
	public void setTotalBudgetValue(String totalBudgetValue) {
		TotalBudgetValue = totalBudgetValue;
	}
	public String getTotalReserveValue() {
		return TotalReserveValue;
	}
	public void setTotalReserveValue(String totalReserveValue) {
		TotalReserveValue = totalReserveValue;
	}
	public String getTotalSumBudgetNoUsedValue() {
		return TotalSumBudgetNoUsedValue;
	}
	public void setTotalSumBudgetNoUsedValue(String totalSumBudgetNoUsedValue) {
		TotalSumBudgetNoUsedValue = totalSumBudgetNoUsedValue;
	}
	public String getTotalSumBudgetUsedValue() {
		return TotalSumBudgetUsedValue;
	}
	public void setTotalSumBudgetUsedValue(String totalSumBudgetUsedValue) {
		TotalSumBudgetUsedValue = totalSumBudgetUsedValue;
	}
	public String getTotalSumBudgetValue() {
		return TotalSumBudgetValue;
	}
	public void setTotalSumBudgetValue(String totalSumBudgetValue) {
		TotalSumBudgetValue = totalSumBudgetValue;
	}
	public String getTotalSumReserveValue() {
		return TotalSumReserveValue;
	}
	public void setTotalSumReserveValue(String totalSumReserveValue) {
		TotalSumReserveValue = totalSumReserveValue;
	}
	public String getYearTotalBudgetNoUsedValue() {
		return YearTotalBudgetNoUsedValue;
	}
	public void setYearTotalBudgetNoUsedValue(String yearTotalBudgetNoUsedValue) {
		YearTotalBudgetNoUsedValue = yearTotalBudgetNoUsedValue;
	}
	public String getYearTotalBudgetUsedValue() {
		return YearTotalBudgetUsedValue;
	}
	public void setYearTotalBudgetUsedValue(String yearTotalBudgetUsedValue) {
		YearTotalBudgetUsedValue = yearTotalBudgetUsedValue;
	}
	public String getYearTotalBudgetValue() {
		return YearTotalBudgetValue;
	}
	public void setYearTotalBudgetValue(String yearTotalBudgetValue) {
		YearTotalBudgetValue = yearTotalBudgetValue;
	}
	public String getYearTotalReserveValue() {
		return YearTotalReserveValue;
	}
	public void setYearTotalReserveValue(String yearTotalReserveValue) {
		YearTotalReserveValue = yearTotalReserveValue;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it also changes this object's
	 * lines.
	 */
	public List<ExpenseVouchLine> getLines() {
		return lines;
	}

	public void setLines(List<ExpenseVouchLine> lines) {
		this.lines = lines;
	}
	
}
