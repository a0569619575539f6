/*
 * Keeps receipts in a SQLite table whose database and table names are unique to the signed-in
 * user, built from the user, group and group code saved in the "COMMON" preferences. open must be
 * called before any read or write, and close afterwards. Rows hold a voucher id, four text fields
 * and a "true"/"false" focus flag, and they are addressed by the autoincrement _id.
 */
package wa.android.receipt.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.common.utils.WAStringUtil;

public class ReceiptDatabaseUtil {
	// 默认数据库的名字
	private String DATABASE_NAME = "receipt_database";
	private String DATABASE_TABLE = "tb_receipt";

	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "id";
	public static final String KEY_CODE = "code";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CUSTOMER = "customer";
	public static final String KEY_DATE = "date";
	public static final String KEY_FOCUS = "focus";

	private Context mCtx = null;

	private String CREATE_ORDER_TABLE;

	private SQLiteDatabase mDb;
	private ReceiptDatabaseHelper mDbHelper;

	/**
	 * Each value read from preferences goes through strfilter and the results are joined with "_".
	 * The MD5 of that string, with '-' replaced by 'a' and an 'a' in front, becomes the name
	 * prefix; if hashing throws, the joined string is used as the prefix instead.
	 */
	public ReceiptDatabaseUtil(Context context) {
		this.mCtx = context;
		SharedPreferences preferences = context.getSharedPreferences("COMMON",
				Context.MODE_PRIVATE);
		String groupId = strfilter(preferences.getString(
				"GROUP_ID", ""));
		String userId = strfilter(preferences.getString(
				"USER_ID", ""));
		String groupCode = strfilter(preferences.getString(
				"GROUP_CODE", ""));

		String defaultUserName = preferences.getString(
				"USER_NAME", "");
		String defaultUser = strfilter(defaultUserName);

		String newName = null;
		try {
			newName = "a"
					+ WAStringUtil.getMD5(userId + "_" + groupId + "_"
							+ groupCode + "_" + defaultUser).replaceAll(
							"-", "a");
		} catch (Exception e) {
			e.printStackTrace();
			newName = userId + "_" + groupId + "_" + groupCode + "_"
					+ defaultUser;
		}

		// Both names get the prefix, so each user has a separate database file and table.
		DATABASE_NAME = newName + DATABASE_NAME;
		DATABASE_TABLE = newName + DATABASE_TABLE;

		// Column order here is the order used by the index reads in ReceiptListData, which takes 1
		// as id and 6 as focus.
		CREATE_ORDER_TABLE = "create table " + DATABASE_TABLE
				+ " (_id integer primary key autoincrement, " + "id"
				+ " text not null, " + "code" + " text not null, " + "amount"
				+ " text not null, " + "customer" + " text not null, " + "date"
				+ " text not null, " + "focus" + " text not null" + ");";

	}

	/**
	 * Makes a new helper on every call; the table is created when the database file is first made.
	 */
	public ReceiptDatabaseUtil open() throws SQLException {
		mDbHelper = new ReceiptDatabaseHelper(mCtx, DATABASE_NAME,
				CREATE_ORDER_TABLE);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Exceptions while closing are printed and not rethrown.
	 */
	public void close() {
		try {
			mDbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long createOrder(String id, String code, String amount,
			String customer, String date, String focus) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, id);
		initialValues.put(KEY_CODE, code);
		initialValues.put(KEY_AMOUNT, amount);
		initialValues.put(KEY_CUSTOMER, customer);
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_FOCUS, focus);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * True when at least one row had that _id.
	 */
	public boolean deleteOrder(int rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchAllOrders() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID,
				KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE, KEY_FOCUS }, null,
				null, null, null, null);
	}

	/**
	 * Returns a cursor already on its first row, or null when no row has that _id, so callers can
	 * read columns at once.
	 */
	public Cursor fetchOrder(int rowId) throws SQLException {
		Cursor settings = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_ID, KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE,
				KEY_FOCUS }, KEY_ROWID + "=" + rowId, null, null, null, null,
				null);
		if (settings != null && !settings.moveToFirst()) {
			settings.close();
			settings = null;
		}
		return settings;
	}

	public boolean updateOrder(int rowId, String id, String code,
			String amount, String customer, String date, String focus) {
		ContentValues args = new ContentValues();
		args.put(KEY_ID, id);
		args.put(KEY_CODE, code);
		args.put(KEY_AMOUNT, amount);
		args.put(KEY_CUSTOMER, customer);
		args.put(KEY_DATE, date);
		args.put(KEY_FOCUS, focus);
		// True when at least one row was changed.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	
	/**
	 * Always starts with "_", keeps ASCII letters and digits, turns ':' through '@' into '_', and
	 * drops every other character. Example: "ab@c d" becomes "_ab_c", and an empty string becomes
	 * "_".
	 */
	private String strfilter(String str) {
	    StringBuilder sb = new StringBuilder();
	    int length = str.length();
	    char c;
	    sb.append("_");
	    for (int i = 0; i < length; i++) {
	      c = str.charAt(i);
	      if ((c <= '9' && c >= '0') || (c <= 'z' && c >= 'a') || (c <= 'Z' && c >= 'A')) {
	        sb.append(String.valueOf(c));
	      } else if (c <= '@' && c >= ':') {
	        sb.append('_');
	      }
	    }
	    return sb.toString();
	  }

}
