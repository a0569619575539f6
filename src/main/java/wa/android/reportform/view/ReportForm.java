/*
 * A serializable report model holding a status flag and description, a nested result status,
 * column names and row values. It offers lookups by index or column name, and cuts a column range
 * out of every row. Paging checks compare the row count with the "limit_fetch_Repnumber"
 * preference (default 100), where one row past the limit means more pages exist. A validity check
 * shows a Toast for the first failure it finds.
 */
package wa.android.reportform.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wa.android.u8.mtr.R;

/**
 * 
 * \u81ea\u5b9a\u4e49\u62a5\u8868\u6a21\u578b,\u5c01\u88c5\u6838\u5fc3\u6570\u636e\u90e8\u5206.
 * 
 * */

public class ReportForm implements Serializable {

	private static final long serialVersionUID = 2820506632941831093L;

	String flag = "";
	String desc = "";
	Result result = new Result();
	List<String> columnNames = new ArrayList<String>();
	List<List<String>> rows = new ArrayList<List<String>>();

	public ReportForm() {
	}

	public ReportForm(List<String> columnNames, List<List<String>> rows) {
		this.columnNames = columnNames;
		this.rows = rows;
	}

	public ReportForm(String flag, String desc, Result result,
			List<String> columnNames, List<List<String>> rows) {
		super();
		this.flag = flag;
		this.desc = desc;
		this.result = result;
		this.columnNames = columnNames;
		this.rows = rows;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		// Copies the fields into the existing Result instead of replacing it, so a reference
		// obtained earlier from getResult still sees the new status.
		this.result.flag = result.flag;
		this.result.desc = result.desc;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public List<List<String>> getRows() {
		return rows;
	}

	/**
	 * \u622a\u53d6\u5361\u7247\u6846\u4e2d\u7684\u5217\u5206\u9875
	 * */
	public List<List<String>> getRows(int start, int end) {
		List<List<String>> result = new ArrayList<List<String>>();
		// Every row is sliced with the same bounds, start inclusive and end exclusive. For
		// example, 0 and 3 keep columns 0 to 2 of each row.
		for (int i = 0; i < this.getRowsCount(); i++) {
			List<String> row = new ArrayList<String>();
			// subList returns a view backed by the stored row, so changes to it show in this
			// form's rows.
			row = this.getRows().get(i).subList(start, end);
			result.add(row);
		}
		return result;
	}

	public void setRows(List<List<String>> rows) {
		this.rows = rows;
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public int getRowsCount() {
		return rows.size();
	}

	public String getColumnNameById(int columnId) {
		// Gives an empty string only when there are no columns. An index past the end still
		// throws.
		return this.getColumnCount() > 0 ? this.getColumnNames().get(columnId)
				.toString() : "";
	}

	public List<String> getRowById(int rowId) {
		List<String> row = new ArrayList<String>();
		// An empty form yields a fresh empty list rather than throwing.
		return this.getRowsCount() > 0 ? this.getRows().get(rowId) : row;
	}

	public int getColumnPositionByValue(String value) {
		int j = 0;
		if (this.getColumnCount() > 0) {
			for (int i = 0; i < this.getColumnCount(); i++) {
				// Stops at the first column whose name equals value.
				if (value.equals(this.getColumnNameById(i))) {
					j = i;
					break;
				}
			}
		}
		// Returns 0 both when column 0 matches and when nothing matches.
		return j;
	}

	/**
	 * \u5224\u65ad\u662f\u5426\u662f\u6700\u540e\u4e00\u9875\u7684\u65b9\u6cd5
	 * */
	public boolean isLastPage(Context c) {
		SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(c);
		String Rep_number = prfs.getString("limit_fetch_Repnumber", "100");
		// With the default limit of 100, 100 rows is the last page (100 < 101), while 101 rows
		// means more remain.
		if (this.getRowsCount() < Integer.parseInt(Rep_number) + 1)
			return true;
		return false;
	}

	/**
	 * \u65b9\u6cd5\u91cd\u8f7d?
	 * */
	public static boolean isLastPage(Context c, ReportForm reportForm) {
		boolean result = true;
		// A null form counts as the last page.
		if (reportForm != null) {
			SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(
					c);
			String Rep_number = prfs.getString("limit_fetch_Repnumber", "100");
			if (reportForm.getRowsCount() < Integer.parseInt(Rep_number) + 1) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	public boolean isFullOnPage(Context c) {
		SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(c);
		String Rep_number = prfs.getString("limit_fetch_Repnumber", "100");
		// True only when exactly one row past the limit came back, for example 101 rows with the
		// default 100.
		if (this.getRowsCount() - Integer.parseInt(Rep_number) == 1)
			return true;
		return false;
	}

	public static boolean isFormAvailable(ReportForm reportForm, Context c) {
		// The checks run in a fixed order: missing form, then top-level flag "1", then result flag
		// "1" or "-1", then no rows. Only the first failure is shown.
		if (reportForm == null) {
			Toast.makeText(c, R.string.unusable_network, Toast.LENGTH_SHORT).show();
		} else if (reportForm.getFlag().equals("1")) {
			// Appending "" shows a null description as the text "null" instead of failing.
			Toast.makeText(c, reportForm.getDesc() + "", Toast.LENGTH_SHORT).show();
		} else if (reportForm.getResult().getFlag().equals("1")
				|| reportForm.getResult().getFlag().equals("-1")) {
			Toast.makeText(c, reportForm.getResult().getDesc() + "",
					Toast.LENGTH_SHORT).show();
		} else if (reportForm.getRowsCount() <= 0) {
			Toast.makeText(c, R.string.exceptionNoData, Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}
}
