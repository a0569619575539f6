/*
 * Supplies a fixed model row id string and a new random UUID string on each call.
 */
package wa.android.expenses.data;

import java.util.UUID;

public class VoucherModule {
	public static String MODELINEID = "NewModelRowId";
	public static String getVoucherGUID() {
		return UUID.randomUUID().toString();
	}

}
