package wa.android.mobileservice.product.itemviewdata;

import android.content.Context;

/**
 * 产品库：首次建库时执行给定的建表语句，与费用的产品库相同
 */
public class DatabaseHelper extends wa.android.expenses.itemviewdata.DatabaseHelper {

	public DatabaseHelper(Context context, String name, String createTable) {
		super(context, name, createTable);
	}
}
