/*
 * Wraps one product table for the current login, with columns _id, id, code, name, spec, unit and
 * focus. The constructor derives the database and table names from filtered values in the COMMON
 * preferences. open must run before any query or write so that mDb holds a writable database from
 * ReceiptDatabaseHelper, and close releases it. Fetch methods return columns in that fixed order,
 * and callers read them by position (1 is id, 6 is focus).
 */
package wa.android.product.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.receipt.itemviewdata.ReceiptDatabaseHelper;

public class ProductDatabaseUtil {
    
    private Context mCtx = null;
    private ReceiptDatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Built in the constructor from the same filtered parts as the table name, so each combination
     * of login values gets its own database name.
     */
    private String DATABASE_NAME = "";
    private String DATABASE_TABLE = "";
    

    public static final String KEY_ROWID = "_id";
    public static final String KEY_ID = "id";
    public static final String KEY_CODE = "code";
    public static final String KEY_NAME = "name";
    public static final String KEY_SPEC = "spec";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_FOCUS = "focus";
    
    /**
     * Passed to the helper in open. Every column except _id is declared not null, so SQLite
     * rejects null values in inserts and updates.
     */
    private String CREATE_PRODUCT_TABLE = "";

    public ProductDatabaseUtil(Context ctx) {
        this.mCtx = ctx;
        SharedPreferences Userdefaults = ctx.getSharedPreferences("COMMON",Context.MODE_PRIVATE);
		String groupId = Userdefaults.getString("GROUP_ID", "");
		groupId = strfilter(groupId);
		String groupCode = Userdefaults.getString("GROUP_CODE","");
		groupCode = strfilter(groupCode);
		String userId = Userdefaults.getString("USER_ID","");
		userId = strfilter(userId);
		String userName = Userdefaults.getString("USER_NAME","");
		userName = strfilter(userName);
		// Example: userId "u1", groupId "g", groupCode "c" and userName "a" give
		// "_u1__g__c__acrm_product_database".
		DATABASE_NAME = userId+"_"+groupId+"_"+groupCode+"_"+userName+"crm_product_database";
		DATABASE_TABLE = userId+"_"+groupId+"_"+groupCode+"_"+userName+"crm_tb_product";
		CREATE_PRODUCT_TABLE = "create table "+DATABASE_TABLE+
		" (_id integer primary key autoincrement, id text not null, code text not null, " +
		"name text not null, spec text not null, unit text not null, focus text not null);";
    }

    /**
     * Creates a new helper on each call and replaces mDb. Returning this allows new
     * ProductDatabaseUtil(ctx).open() as one expression.
     */
    public ProductDatabaseUtil open() throws SQLException {
        mDbHelper = new ReceiptDatabaseHelper(mCtx, DATABASE_NAME, CREATE_PRODUCT_TABLE);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Requires a prior open, because mDbHelper stays null until then.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed.
     */
    public long createProduct(String id, String code, String name, String spec, String unit, String focus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, id);
        initialValues.put(KEY_CODE, code);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_SPEC, spec);
        initialValues.put(KEY_UNIT, unit);
        initialValues.put(KEY_FOCUS, focus);
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * The int row id is concatenated into the where clause; true means at least one row was
     * removed.
     */
    public boolean deleteProduct(int rowId) {
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Returns every row with no filter or order; the caller closes the cursor.
     */
    public Cursor fetchAllProducts() {
        return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID, KEY_CODE, KEY_NAME, KEY_SPEC, KEY_UNIT, KEY_FOCUS }, null, null, null, null, null);
    }

    public Cursor fetchProduct(int rowId) throws SQLException 
    {

        Cursor mCursor = 
        	mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID, KEY_CODE, KEY_NAME, KEY_SPEC, KEY_UNIT, KEY_FOCUS }, KEY_ROWID + "=" + rowId, null, null, null, null, null);

        // An empty result is closed and returned as null, so any non-null cursor is already on the
        // matching row.
        if (mCursor != null && !mCursor.moveToFirst()) 
        {
        	mCursor.close();
        	return null;
        }
        return mCursor;
    }

    /**
     * Overwrites all six data columns of the row. To change only focus, callers pass the current
     * values read through fetchProduct. true means a row matched.
     */
    public boolean updateProduct(int rowId, String id, String code, String name, String spec, String unit, String focus) 
    {
        ContentValues args = new ContentValues();
        args.put(KEY_ID, id);
        args.put(KEY_CODE, code);
        args.put(KEY_NAME, name);
        args.put(KEY_SPEC, spec);
        args.put(KEY_UNIT, unit);
        args.put(KEY_FOCUS, focus);
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
	/**
	 * Same rule as strfilter in the storage classes: letters and digits are kept, ':' to '@'
	 * become '_', everything else is dropped, and a leading '_' is added.
	 */
	private String strfilter(String string)
	{
		StringBuilder stringBuilder = new StringBuilder();
		int usenamecoin = string.length();
		stringBuilder.append("_");
		for (int i=0; i<usenamecoin; i++)
		{
			char tmpchar = string.charAt(i);
			if((tmpchar <= '9' && tmpchar>= '0') || (tmpchar<= 'z' && tmpchar >= 'a')
					|| (tmpchar <= 'Z' && tmpchar >= 'A'))
			{
				stringBuilder.append(String.valueOf(tmpchar));
			}
			else if(tmpchar <= '@' && tmpchar>= ':')
			{
				stringBuilder.append('_');
			}
		}
		string = stringBuilder.toString();
		return string;
	}
}
