/*
 * Stores expense rows (id, code, amount, customer, date and a focus flag, all as text) in a SQLite
 * table. The database and table names carry a prefix built from the group and user values in the
 * "COMMON" preferences, so each account gets its own store. The constructor only builds these
 * names and the create statement. open() must run before any insert, query, update or delete,
 * because mDb stays null until then, and close() releases the helper afterwards. Rows are found
 * and edited by the autoincrement _id column.
 */
package wa.android.expenses.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.common.utils.WAStringUtil;

public class ExpenseDatabaseUtil {
	/**
	 * Base name only; the constructor prepends the per-user prefix, so after construction this
	 * holds the full database name.
	 */
	private String DATABASE_NAME = "expense_database";
	private String DATABASE_TABLE = "tb_expense";
	
	public static final String KEY_ID = "id";
	public static final String KEY_CODE = "code";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CUSTOMER = "customer";
	public static final String KEY_DATE = "date";
	public static final String KEY_FOCUS = "focus";
	public static final String KEY_ROWID = "_id";
	
	
	private Context mCtx = null;
	private String CREATE_ORDER_TABLE ;
	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;
	
	/**
	 * 数据库名和表名以当前用户信息的MD5为前缀
	 */
	public ExpenseDatabaseUtil(Context ctx)
	{
		this.mCtx = ctx;
		SharedPreferences common = ctx.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String tmpGroupID = strfilter(common.getString("GROUP_ID", ""));
		String tmpUserID = strfilter(common.getString("USER_ID", ""));
		String tmpGroupCode = strfilter(common.getString("GROUP_CODE", ""));
		String tmpUserName = strfilter(common.getString("USER_NAME", ""));
 		String unicString = null;
		try {
			String temp = tmpUserID + "_" +tmpGroupID + "_" +tmpGroupCode +"_" + tmpUserName ;
			// The digest of the joined, filtered values becomes the prefix, with every '-'
			// replaced by 'a'. The leading 'a' makes the prefix start with a letter even when the
			// digest starts with a digit.
			unicString = "a" + WAStringUtil.getMD5(temp).replaceAll("-", "a");
		} catch (Exception e) {
			e.printStackTrace();
			// If the digest call throws, the joined values are used as they are; strfilter has
			// already reduced them to letters, digits and underscores.
			unicString = tmpUserID + "_" +tmpGroupID + "_" +tmpGroupCode +"_" + tmpUserName;
		}
		DATABASE_NAME = unicString +  DATABASE_NAME;
		DATABASE_TABLE = unicString +  DATABASE_TABLE;
		CREATE_ORDER_TABLE = 
		    "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                + "id text not null, code text not null, amount text not null, customer text not null, date text not null, focus text not null);";
	}
	
	/**
	 * 打开数据库
	 * @throws android.database.SQLException
	 */
	public ExpenseDatabaseUtil open() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(mCtx,DATABASE_NAME,CREATE_ORDER_TABLE);
		// Until this line runs, mDb is null and every data method fails; getWritableDatabase
		// throws if the database cannot be opened.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	/**
	 * 关闭数据库
	 */
	public void close() 
	{
		mDbHelper.close();
	}
	/**
	 * create expense
	 */
	public long createExpense(String id, String code, String amount, String customer, String date, String focus) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, id);
		initialValues.put(KEY_CODE, code);
		initialValues.put(KEY_AMOUNT, amount);
		initialValues.put(KEY_CUSTOMER, customer);
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_FOCUS, focus);
		
		// Returns the new row's _id, or -1 when the insert fails, as SQLiteDatabase.insert does.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	/**
	 * delete a special expense
	 */
	public boolean deleteExpense(int rowId) {
		// True only when at least one row with this _id was deleted.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * get expense cursor
	 */
	public Cursor fetchAllExpenses() {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_ID, KEY_CODE, KEY_AMOUNT,
				KEY_CUSTOMER, KEY_DATE, KEY_FOCUS}, null, null, null, null, null);
	}
	/**
	 * get a expense cursor, or null if the row does not exist
	 */
	public Cursor fetchExpense(int rowId) throws SQLException {
		
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_ID, KEY_CODE,
				KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE, KEY_FOCUS}, KEY_ROWID + "=" + rowId, null, null, null, null, null);
		// An empty result is closed and turned into null, so a non-null cursor is already on the
		// row. Columns come back as _id, id, code, amount, customer, date, focus, so index 1 is id
		// and 6 is focus.
		if (mCursor != null && !mCursor.moveToFirst()) {
			mCursor.close();
			return null;
		}
		
		return mCursor;
	}
	/**
	 * update a special expense
	 */
	public boolean updateExpense(int rowId,
                String id, String code, String amount, String customer, String date, String focus) {
        ContentValues args = new ContentValues();
        args.put(KEY_ID, id);
        args.put(KEY_CODE, code);
        args.put(KEY_AMOUNT, amount);
        args.put(KEY_CUSTOMER, customer);
        args.put(KEY_DATE, date);
        args.put(KEY_FOCUS, focus);
        // Overwrites all six columns. A caller that only wants to change focus must pass back the
        // other values, read first through fetchExpense.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
	
	private String strfilter(String str)
	{
		StringBuilder filterStr = new StringBuilder();
		int len = str.length(); 
			
		filterStr.append("_");
		for(int i=0;i<len ;i++)   
	    {   
			char c = str.charAt(i); 
			if ((c<='9' && c>='0') || (c<='z' && c>='a') || (c<='Z' && c>='A') )
			{
				filterStr.append( String.valueOf(c));
			}
			else if (c<='@'&&c>=':')
			{
				filterStr.append('_');
		        
			}
	    }   
		return filterStr.toString();
	}
}
