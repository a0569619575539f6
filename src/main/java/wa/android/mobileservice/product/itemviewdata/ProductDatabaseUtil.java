package wa.android.mobileservice.product.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Product table stored in a per-user database. The database and table names come from the same
 * filtered preference values as the attention and history files.
 */
public class ProductDatabaseUtil {
	public static final String KEY_ROWID = "_id";
	private String DATABASE_NAME;
	private String DATABASE_TABLE;
	public static final String KEY_ID = "id";
	public static final String KEY_CODE = "code";
	public static final String KEY_NAME = "name";
	public static final String KEY_SPEC = "spec";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_FOCUS = "focus";
	
	private String CREATE_PRODUCT_TABLE;
	private Context mCtx = null;
	
	public ProductDatabaseUtil(Context context){
		mCtx = context;
		SharedPreferences mShare = mCtx.getSharedPreferences("COMMON", 0);
		String GROUP_ID = mShare.getString("GROUP_ID", "");
		GROUP_ID = strfilter(GROUP_ID);
		String USER_ID = mShare.getString("USER_ID", "");
		USER_ID = strfilter(USER_ID);
		String GROUP_CODE = mShare.getString("GROUP_CODE", "");
		GROUP_CODE = strfilter(GROUP_CODE);
		String USER_NAME = mShare.getString("USER_NAME", "");
		USER_NAME = strfilter(USER_NAME);
		// For example, USER_ID "u1", GROUP_ID "g", GROUP_CODE "01", USER_NAME "Ann" gives
		// "_u1__g__01__Anncrm_product_database".
		DATABASE_NAME = USER_ID+"_"+GROUP_ID+"_"+GROUP_CODE 
		+"_"+USER_NAME+"crm_product_database";
		DATABASE_TABLE = USER_ID+"_"+GROUP_ID+"_"+GROUP_CODE 
		+"_"+USER_NAME+"crm_tb_product";
		// Every data column is text not null, so each insert and update must supply all six
		// values.
		CREATE_PRODUCT_TABLE = "create table "+ DATABASE_TABLE
			+" (_id integer primary key autoincrement, " 
			+ KEY_ID+" text not null, "
			+ KEY_CODE+" text not null, "
			+ KEY_NAME+" text not null, "
			+ KEY_SPEC+" text not null, "
			+ KEY_UNIT+" text not null, "
			+ KEY_FOCUS+" text not null);";
	}
	
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	
	/**
	 * Opens the product database.
	 * @return this
	 */
	public ProductDatabaseUtil open() throws SQLException{
		// open must be called before any query, insert, update or delete, and before close, since
		// mDb and mDbHelper are only set here.
		mDbHelper = new DatabaseHelper(mCtx,DATABASE_NAME,CREATE_PRODUCT_TABLE);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		mDbHelper.close();
	}
	
	/**
	 * Inserts a product row.
	 * @return rowId or -1 if failed
	 */
	public long createProduct(String id,String code,String name,String spec,String unit,String focus)
	{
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
	 * Deletes the product with the given rowId.
	 * @param rowId id of product to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteProduct(int rowId) {
	
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * @return cursor over all products
	 */
	public Cursor fetchAllProducts(){
		
		// The column order here and in fetchProduct is fixed: 0 _id, 1 id, 2 code, 3 name, 4 spec,
		// 5 unit, 6 focus. Callers read cursors by these indexes.
		return mDb.query(DATABASE_TABLE, new String[]{KEY_ROWID,KEY_ID,KEY_CODE,KEY_NAME,
				KEY_SPEC,KEY_UNIT,KEY_FOCUS}, null, null, null, null,null);
	}
	
	/**
	 * Returns a cursor positioned at the product with the given rowId,
	 * or null if it could not be found.
	 * @param rowId id of product to return
	 */
	public Cursor fetchProduct(int rowId) throws SQLException{
		Cursor mCursor =
			mDb.query(true, DATABASE_TABLE, new String[]{KEY_ROWID,KEY_ID,KEY_CODE,
					KEY_NAME,KEY_SPEC,KEY_UNIT,KEY_FOCUS},
					KEY_ROWID+ "=" + rowId, null, null, null, null,null);
		// When a row is found, the cursor is already on it. When none matches, null is returned
		// instead of an empty cursor.
		if(mCursor != null && !mCursor.moveToFirst()){
			mCursor.close();
			return null;
		}
		return mCursor;
	}
	
	/**
	 * Updates the product with the given rowId.
	 * @param rowId id of product to update
	 * @return true if the product was updated, false otherwise
	 */
	public boolean updateProduct(int rowId,String id,String code,
		String name,String spec,String unit,String focus)
	{
		ContentValues args = new ContentValues();
		
		args.put(KEY_ID, id);
		args.put(KEY_CODE, code);
		args.put(KEY_NAME, name);
		args.put(KEY_SPEC, spec);
		args.put(KEY_UNIT, unit);
		args.put(KEY_FOCUS, focus);
		// Returns true only if at least one row changed; an unknown rowId gives false.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Same filter as the storage classes; changing it changes the database and table names and
	 * orphans existing data.
	 */
	private String strfilter(String arg1) {
		StringBuilder retu = new StringBuilder();
		int length = arg1.length();
		char charat = '0';
		retu.append("_");
			for(int i = 0; i<length; i++){	
				charat = arg1.charAt(i);
				if (charat <= '9' && charat >= '0') {
					retu.append(String.valueOf(charat));
				} else if ((charat <= 'z' && charat >= 'a')) {
					retu.append(String.valueOf(charat));
				} else if ((charat <= 'Z' && charat >= 'A')) {
					retu.append(String.valueOf(charat));
				} else if (charat <= '@' && charat >= ':') {
					retu.append('_');
				}
			}
			return  retu.toString();
	}
	
	
}
