/*
 * Stores product rows (id, code, name, spec, unit and a focus flag, all text) in a SQLite table
 * whose database and table names are prefixed per account from the "COMMON" preferences.
 * Construction only prepares the names and the create statement. open() must run before any row
 * method, since mDb is null until then, and close() ends the session. Single-row lookups and
 * changes go through the autoincrement _id column.
 */
package wa.android.expenses.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.common.utils.WAStringUtil;

public class ProductDatabaseUtil {
	/**
	 * Set only by the constructor, to the per-user prefix plus "product_database"; the table name
	 * gets "tb_product".
	 */
	private String DATABASE_NAME;
	private String DATABASE_TABLE;
	
	public static final String KEY_ID = "id";
	public static final String KEY_CODE = "code";
	public static final String KEY_NAME = "name";
	public static final String KEY_SPEC = "spec";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_FOCUS = "focus";
	public static final String KEY_ROWID = "_id";
	
	
	private Context mCtx = null;
	private String CREATE_PRODUCT_TABLE;
	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;
	
	/**
	 * 数据库名和表名以当前用户信息的MD5为前缀
	 */
	public ProductDatabaseUtil(Context ctx)
	{
		this.mCtx = ctx;
		SharedPreferences common = ctx.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String tmpGroupID = strfilter(common.getString("GROUP_ID", ""));
		String tmpUserID = strfilter(common.getString("USER_ID", ""));
		String tmpGroupCode = strfilter(common.getString("GROUP_CODE", ""));
		String tmpUserName = strfilter(common.getString("USER_NAME", ""));

		String unicString = null;
		try
		{
			String temp = tmpUserID + "_" + tmpGroupID + "_" + tmpGroupCode + "_" + tmpUserName;
			// The prefix is 'a' plus the digest of the joined, filtered values, with '-' replaced
			// by 'a', so it always begins with a letter.
			unicString = "a"+ WAStringUtil.getMD5(temp).replaceAll("-", "a");
		} catch (Exception e)
		{
			e.printStackTrace();
			// Fallback when the digest call throws: the filtered values joined by '_', which
			// contain only letters, digits and underscores.
			unicString = tmpUserID + "_" + tmpGroupID + "_" + tmpGroupCode + "_" + tmpUserName;
		}
		this.DATABASE_NAME = unicString +"product_database";
		this.DATABASE_TABLE = unicString +"tb_product";
		this.CREATE_PRODUCT_TABLE = "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                + "id text not null, code text not null, name text not null, spec text not null, unit text not null, focus text not null);";
	}
	
	/**
	 * 打开数据库
	 * @throws android.database.SQLException
	 */
	public ProductDatabaseUtil open() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(mCtx,DATABASE_NAME,CREATE_PRODUCT_TABLE);
		// Every query, insert, update and delete below depends on mDb set here.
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
	 * create product
	 */
	public long createProduct(String id, String code, String name, String spec, String unit, String focus) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, id);
		initialValues.put(KEY_CODE, code);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_SPEC, spec);
		initialValues.put(KEY_UNIT, unit);
		initialValues.put(KEY_FOCUS, focus);
		
		// Gives the new _id, or -1 if SQLiteDatabase.insert fails.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	/**
	 * delete a special product
	 */
	public boolean deleteProduct(int rowId) {
		// Returns true only when a row with that _id existed and was deleted.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * get product cursor
	 */
	public Cursor fetchAllProducts() {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_ID, KEY_CODE, KEY_NAME,
				KEY_SPEC, KEY_UNIT, KEY_FOCUS}, null, null, null, null, null);
	}
	/**
	 * get a product cursor, or null if the row does not exist
	 */
	public Cursor fetchProduct(int rowId) throws SQLException {
		
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_ID, KEY_CODE,
                KEY_NAME, KEY_SPEC, KEY_UNIT, KEY_FOCUS}, KEY_ROWID + "=" + rowId, null,
                null, null, null, null);
		// A cursor with no row is closed and null is returned instead, so callers read a non-null
		// result at once. Column indices follow the projection: 0 _id, 1 id, 2 code, 3 name, 4
		// spec, 5 unit, 6 focus.
		if (mCursor != null && !mCursor.moveToFirst()) {
			mCursor.close();
			return null;
		}
		
		return mCursor;
	}
	/**
	 * update a special product
	 */
	public boolean updateProduct(int rowId,
                String id, String code, String name, String spec, String unit, String focus) {
        ContentValues args = new ContentValues();
        args.put(KEY_ID, id);
        args.put(KEY_CODE, code);
        args.put(KEY_NAME, name);
        args.put(KEY_SPEC, spec);
        args.put(KEY_UNIT, unit);
        args.put(KEY_FOCUS, focus);
        // All six value columns are replaced, so every argument must carry the intended value, not
        // just the changed one.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
	
	private String strfilter(String str)
	{
		StringBuilder filterStr = new StringBuilder();
		int len = str.length(); 
			
		// Begins with '_', keeps ASCII letters and digits, turns ':' to '@' into '_' and drops the
		// rest; for example "u:1 x" becomes "_u_1x".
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
