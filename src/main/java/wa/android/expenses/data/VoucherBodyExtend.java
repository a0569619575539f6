/*
 * Serializable extension of a body line, holding row id, version, row number, cost and expense
 * details, and class codes and names. Every string starts empty and the numbers start at 0, so the
 * getters return non-null unless a setter is given null.
 */
package wa.android.expenses.data;

import java.io.Serializable;

public class VoucherBodyExtend implements Serializable {
	/**
	 * Starts empty; nothing here creates a row id.
	 */
	private String rowId			= "";
	private long version			= 0;
	private int rowNo				= 0;
	private String spreadDept		= "";
	/**
	 * costItem, spreadDept and expenseMoney repeat fields of VoucherBodyData but are stored
	 * separately.
	 */
	private String costItem			= "";
	private String expenserName		= "";
	private String expenseMoney		= "";
	private String memo				= "";

	/**
	 * These m-prefixed fields are read and written through accessors named without the prefix.
	 */
	private String mItemClassCode         = "";
	private String mCostItemClassCode     = "";
	private String mItemClassName         = "";
	private String mCostItemClassName     = "";

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	public String getSpreadDept() {
		return spreadDept;
	}

	public void setSpreadDept(String spreadDept) {
		this.spreadDept = spreadDept;
	}

	public String getCostItem() {
		return costItem;
	}

	public void setCostItem(String costItem) {
		this.costItem = costItem;
	}

	public String getExpenserName() {
		return expenserName;
	}

	public void setExpenserName(String expenserName) {
		this.expenserName = expenserName;
	}

	public String getExpenseMoney() {
		return expenseMoney;
	}

	public void setExpenseMoney(String expenseMoney) {
		this.expenseMoney = expenseMoney;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getItemClassCode() {
		return mItemClassCode;
	}

	public void setItemClassCode(String itemClassCode) {
		mItemClassCode = itemClassCode;
	}

	public String getCostItemClassCode() {
		return mCostItemClassCode;
	}

	public void setCostItemClassCode(String costItemClassCode) {
		mCostItemClassCode = costItemClassCode;
	}

	public String getItemClassName() {
		return mItemClassName;
	}

	public void setItemClassName(String itemClassName) {
		mItemClassName = itemClassName;
	}

	public String getCostItemClassName() {
		return mCostItemClassName;
	}

	public void setCostItemClassName(String costItemClassName) {
		mCostItemClassName = costItemClassName;
	}
}
