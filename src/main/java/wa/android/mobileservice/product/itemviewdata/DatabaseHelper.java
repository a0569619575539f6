package wa.android.mobileservice.product.itemviewdata;

import android.content.Context;

import wa.android.receipt.itemviewdata.ReceiptDatabaseHelper;

/**
 * 产品库：首次建库时执行给定的建表语句（同收款单的库）
 */
public class DatabaseHelper extends ReceiptDatabaseHelper {

	public DatabaseHelper(Context context, String name, String createTable) {
		super(context, name, createTable);
	}
}
