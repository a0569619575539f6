/*
 * Keeps order records (id, code, amount, customer, date, focus, all stored as text) in an SQLite
 * table scoped to the logged-in user. The constructor builds the database and table names from
 * sanitized values in the "COMMON" shared preferences, so each user and group combination gets its
 * own file and table. open() must run before any insert, query, update or delete, because it
 * creates the helper and the mDb handle they all use. close() releases the helper.
 */
package wa.android.order.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.receipt.itemviewdata.ReceiptDatabaseHelper;

public class OrderDatabaseUtil {
	public static final String KEY_ID = "id";
	public static final String KEY_CODE = "code";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CUSTOMER = "customer";
	public static final String KEY_DATE = "date";
	public static final String KEY_FOCUS = "focus";
	public static final String KEY_ROWID = "_id";
	private String DATABASE_NAME = "crm_order_database";
	private String DATABASE_TABLE = "crm_tb_order";
	private String CREATE_ORDER_TABLE;
	private Context mCtx = null;
	private ReceiptDatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public OrderDatabaseUtil(Context ctx) {
		this.mCtx = ctx;
		SharedPreferences settings = ctx.getSharedPreferences("COMMON",
				Context.MODE_PRIVATE);
		String groupId = settings.getString("GROUP_ID", "");
		groupId = strfilter(groupId);
		String userId = settings.getString("USER_ID", "");
		userId = strfilter(userId);
		String groupCode = settings.getString("GROUP_CODE", "");
		groupCode = strfilter(groupCode);
		String name = settings.getString("USER_NAME", "");
		name = strfilter(name);
		// Each filtered value already starts with "_". For example, user "u1", group "g:1", code
		// "A1" and name "Ann" give "_u1__g_1__A1__Anncrm_order_database".
		DATABASE_NAME = userId + "_" + groupId + "_" + groupCode + "_" + name
				+ DATABASE_NAME;
		DATABASE_TABLE = userId + "_" + groupId + "_" + groupCode + "_" + name
				+ DATABASE_TABLE;
		// The statement is handed to the helper in open(). Every column except _id is declared not
		// null, so the database rejects a null field on insert or update.
		CREATE_ORDER_TABLE = "create table " + DATABASE_TABLE + " ("
				+ KEY_ROWID + " integer primary key autoincrement, " + KEY_ID
				+ " text not null, " + KEY_CODE + " text not null, "
				+ KEY_AMOUNT + " text not null, " + KEY_CUSTOMER
				+ " text not null, " + KEY_DATE + " text not null, "
				+ KEY_FOCUS + " text not null);";
	}

	public OrderDatabaseUtil open() throws SQLException {
		// A new helper is built on each open, using the per-user name and create statement from
		// the constructor.
		mDbHelper = new ReceiptDatabaseHelper(mCtx, DATABASE_NAME, CREATE_ORDER_TABLE);
		// Every data method below goes through mDb, so they all depend on this call having run.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * insert a new order into database
	 * 
	 * @return row id if success , -1 if fail
	 */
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
	 * delete an order from database
	 * 
	 * @param rowId
	 * @return true if any row was deleted
	 */
	public boolean deleteOrder(int rowId) {
		// rowId is an int, so the concatenated where clause holds only digits. A row id that does
		// not exist deletes nothing and returns false.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * query all orders from database
	 * 
	 * @return Cursor over all orders
	 */
	public Cursor fetchAllOrders() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID,
				KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE, KEY_FOCUS }, null,
				null, null, null, null);
	}

	/**
	 * query particular order from database
	 * 
	 * @param rowId
	 * @return Cursor, or null if no such row
	 */
	public Cursor fetchOrder(int rowId) throws SQLException {
		// _id is the primary key, so this matches at most one row.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_ID, KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER,
				KEY_DATE, KEY_FOCUS }, KEY_ROWID + "=" + rowId, null, null,
				null, null, null);
		if (mCursor != null) {
			// An empty result is closed here and reported as null. Otherwise the cursor is left on
			// the first row, and the caller must close it.
			if (!mCursor.moveToFirst()) {
				mCursor.close();
				return null;
			}
		}
		return mCursor;
	}

	/**
	 * update order by row id
	 * 
	 * @param rowId
	 *            id
	 * @return true if any row was updated
	 */
	public boolean updateOrder(int rowId, String id, String code,
			String amount, String customer, String date, String focus) {
		ContentValues args = new ContentValues();
		args.put(KEY_ID, id);
		args.put(KEY_CODE, code);
		args.put(KEY_AMOUNT, amount);
		args.put(KEY_CUSTOMER, customer);
		args.put(KEY_DATE, date);
		args.put(KEY_FOCUS, focus);
		// All six columns are overwritten, so callers must pass every value, not just the changed
		// ones.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	// keeps letters and digits, turns ':'..'@' into '_', drops the rest
	private String strfilter(String string) {
		StringBuilder sb = new StringBuilder();
		int len = string.length();
		char character;
		// This leading underscore is always added, so even an empty input comes back as "_".
		sb.append("_");
		for (int i = 0; i < len; i++) {
			character = string.charAt(i);
			// The ranges are ASCII digits, lowercase letters and uppercase letters. For example,
			// "a.b:c" becomes "_ab_c": the '.' is dropped and the ':' becomes '_'.
			if ((character <= 57 && character >= 48)
					|| (character <= 122 && character >= 97)
					|| (character <= 90 && character >= 65)) {
				sb.append(String.valueOf(character));
			} else if (character <= 64 && character >= 58) {
				sb.append('_');
			}
		}
		return sb.toString();
	}
}
