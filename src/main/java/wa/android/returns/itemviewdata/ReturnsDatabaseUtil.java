/*
 * Stores rows of six text values (id, code, amount, customer, date, focus) in a per-user SQLite
 * table, with insert, delete, fetch and update by the autoincrement row id. The constructor reads
 * the user and group identifiers from the "COMMON" shared preferences, filters them and hashes
 * them into a prefix. That prefix goes onto both the database name and the table name, so each
 * login gets separate storage. Call open() before any data method, because it creates the helper
 * and the writable mDb they all use; close() releases both.
 */
package wa.android.returns.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.common.utils.WAStringUtil;

public class ReturnsDatabaseUtil {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "id";
	public static final String KEY_CODE = "code";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CUSTOMER = "customer";
	public static final String KEY_DATE = "date";
	public static final String KEY_FOCUS = "focus";//关注。

	private String DATABASE_NAME = "return_database";
	private String DATABASE_TABLE = "tb_return";

	private String CREATE_ORDER_TABLE;

	private ReturnsDatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private Context mCtx = null;

	public ReturnsDatabaseUtil(Context ctx) {
		this.mCtx = ctx;
		SharedPreferences mPreferences = ctx.getSharedPreferences("COMMON",Context.MODE_PRIVATE);
		String group_id = mPreferences.getString("GROUP_ID", "");
		String user_id = mPreferences.getString("USER_ID", "");
		String group_code = mPreferences.getString("GROUP_CODE", "");
		String user_name = mPreferences.getString("USER_NAME", "");
		
		// Each value gains a leading '_', so an empty preference becomes "_" and the joined key
		// below is never empty.
		group_id = strfilter(group_id);
		user_id = strfilter(user_id);
		group_code = strfilter(group_code);
		user_name = strfilter(user_name);
		
		// Per-user prefix for database and table names
		String user_flag = "";
		try
		{
			// The MD5 of the joined values is prefixed with "a" so the table name starts with a
			// letter even when the hex digest starts with a digit, which an unquoted SQL
			// identifier needs.
			user_flag = "a"+WAStringUtil.getMD5(user_id + "_"+group_id + "_"+group_code + "_"+user_name).replaceAll("-", "a");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The fallback still gives a usable identifier: strfilter leaves only letters, digits
			// and '_', and the result starts with '_'.
			user_flag = user_id + "_"+group_id + "_"+group_code + "_"+user_name;
		}
		
		this.DATABASE_NAME = user_flag + this.DATABASE_NAME;
		this.DATABASE_TABLE = user_flag + this.DATABASE_TABLE;

		// Every column except _id is declared not null, so inserting or updating with a null value
		// fails at the database.
		this.CREATE_ORDER_TABLE = "create table " + DATABASE_TABLE
				+ " (_id integer primary key autoincrement, " + "id"
				+ " text not null, " + "code" + " text not null, " + "amount"
				+ " text not null, " + "customer" + " text not null, " + "date"
				+ " text not null, " + "focus" + " text not null" + ");";
	}

	/**
	 * The helper gets the per-user name and the CREATE statement; getWritableDatabase triggers
	 * onCreate on first use, which makes the table.
	 */
	public ReturnsDatabaseUtil open() throws SQLException {
		mDbHelper = new ReturnsDatabaseHelper(mCtx, DATABASE_NAME,
				CREATE_ORDER_TABLE);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (mDb != null)
			mDb.close();

		mDbHelper.close();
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

		// Returns the new row id, or -1 when Android's insert reports an error such as a null
		// value in a not-null column.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteOrder(int rowId) {
		// True only if at least one row was removed; rowId is an int, so the concatenated where
		// clause is always a plain number.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchAllOrders() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID,
				KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE, KEY_FOCUS }, null,
				null, null, null, null);
	}

	/**
	 * Returns a cursor already on its first row, or null when no row has this _id; the caller owns
	 * a non-null cursor and must close it.
	 */
	public Cursor fetchOrder(int rowId) throws SQLException {
		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID,
				KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE, KEY_FOCUS },
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			if (!mCursor.moveToFirst()) {
				mCursor.close();
				return null;
			}

		}
		return mCursor;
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

		// True when at least one row with this _id was rewritten; all six columns are replaced,
		// not merged.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	// Keeps ASCII letters and digits, maps ':' to '@' to '_', drops the rest
	private String strfilter(String str)
	{
		// Example: "u:1 x" becomes "_u_1x": '_' is prepended, ':' maps to '_', the space is
		// dropped, and letters and digits are kept.
		StringBuilder sb = new StringBuilder();
		int len = str.length();
		char c;
		sb.append('_');
		for(int i=0;i < len;i++)
		{
			c = str.charAt(i);
			if(c<='9' && c>='0' || c<='z'&&c>='a'||c<='Z'&&c>='A')
			{
				sb.append(String.valueOf(c));	
			}
			else if(c<='@' && c>=':')
			{
				sb.append('_');
			}
		}
		return sb.toString();
	}

}
