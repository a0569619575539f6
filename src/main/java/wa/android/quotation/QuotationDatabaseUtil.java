/*
 * Stores quotation list rows (id, code, amount, customer, date, focus flag) in an SQLite table.
 * The database and table names are prefixed with the filtered user id, group id, group code and
 * user name from the "COMMON" preferences, so each account gets its own store. The constructor
 * builds these names and the create statement. open() must run before any other call, because only
 * it sets the helper and the database handle, and close() releases them. Rows are addressed either
 * by the autoincrement _id or by the quotation id text column, and the focus column holds the text
 * "true" or "false".
 */
package wa.android.quotation;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.receipt.itemviewdata.ReceiptDatabaseHelper;

/**
 * @description
 *             报价单表管理类
 *             数据库结构如下：
 *             列序号 		    列名  	      类型     	约束    说明
 *             1	  ID			Text	非null	报价单ID
 *             2	  CODE  		Text	非null	报价单编码
 *             3	  AMOUNT	    Text	非null	金额
 *             4	  CUSTOMER	    Text	非null	客户
 *             5	  DATE	        Text	非null	日期
 *             6	  FOCUS		    Text	非null	关注
 */
public class QuotationDatabaseUtil {
	 
    /**
     * _id is the autoincrement primary key that delete, fetch and update take as rowId; the other
     * keys name text columns.
     */
    public static final String KEY_ROWID = "_id"; //rowid
    public static final String KEY_ID = "id";
    public static final String KEY_CODE = "code";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_CUSTOMER = "customer";
    public static final String KEY_DATE = "date";
    public static final String KEY_FOCUS = "focus";
    
    private String DATABASE_NAME = "crm_quotation_database";
    private String DATABASE_TABLE = "crm_tb_quotation";
    
    private ReceiptDatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    private Context mCtx;
    private String CREATE_QUOTATION_TABLE;
    
    
    public QuotationDatabaseUtil(Context _ctx){
    	this.mCtx = _ctx;
    	SharedPreferences userInfo = mCtx.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
    	
    	String GroupId = userInfo.getString("GROUP_ID", "");
    	GroupId = strfilter(GroupId);
    	String UserId = userInfo.getString("USER_ID", "");
    	UserId = strfilter(UserId);
    	
    	String groupCode = userInfo.getString("GROUP_CODE", "");
    	groupCode = strfilter(groupCode);
    	String userName = userInfo.getString("USER_NAME", "");
    	userName = strfilter(userName);
    	
    	// Each part returned by strfilter starts with '_'. With user "7", group "g", code "c" and
    	// name "n", the database is named "_7__g__c__ncrm_quotation_database" and the table
    	// "_7__g__c__ncrm_tb_quotation".
    	DATABASE_NAME = UserId + "_" + GroupId + "_" + groupCode + "_" + userName + DATABASE_NAME;
        DATABASE_TABLE = UserId + "_" + GroupId + "_" + groupCode + "_" + userName + DATABASE_TABLE;
    	
    	// Every data column is text not null, so callers must pass non-null strings; the list
    	// parser turns missing code, amount, customer and date into empty strings before it
    	// inserts or updates.
    	CREATE_QUOTATION_TABLE =
            "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                    +KEY_ID +" text not null, "
                    +KEY_CODE +" text not null, "
                    +KEY_AMOUNT+" text not null, "
                    +KEY_CUSTOMER+" text not null, "
                    +KEY_DATE+" text not null, "
                    +KEY_FOCUS+" text not null);";
    }
    
    /**
     * 打开数据库
     * @return
     * @throws SQLException
     */
    public QuotationDatabaseUtil open() throws SQLException {
        // The helper receives the per-user database name and the create statement, and mDb stays a
        // writable handle until close().
        mDbHelper = new ReceiptDatabaseHelper(mCtx, DATABASE_NAME, CREATE_QUOTATION_TABLE);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * 关闭数据库
     */
    public void close() {
        // Closes through the helper; calling this before open() throws a NullPointerException
        // because mDbHelper is set only there.
        mDbHelper.close();
    }
    
    /**
     * 创建记录
     * @return 新行的rowid
     */
    public long createQuotation(String id,String code,String amount,String customer,String date,String focus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, id);
        initialValues.put(KEY_CODE, code);
        initialValues.put(KEY_AMOUNT, amount);
        initialValues.put(KEY_CUSTOMER,customer);
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_FOCUS, focus); 
        // SQLiteDatabase.insert returns the new row's _id, or -1 when the insert fails, for
        // example on a null value in a not-null column.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
  
    /**
     * 删除
     * @param rowId
     * @return
     */
    public boolean deleteQuotation(int rowId) {
        // Returns true when at least one row with that _id was removed; the int is concatenated
        // straight into the where clause.
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * 查询所有的记录
     * @return
     */
    public Cursor fetchAllQuotations() {
        // Column order is fixed: index 1 is the quotation id and index 6 is the focus text, and
        // QuotationListData reads both by position.
        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID,KEY_ID,KEY_CODE,KEY_AMOUNT,KEY_CUSTOMER,KEY_DATE,KEY_FOCUS}, null, null, null, null, null);
    }

    /**
     * 返回Cursor
     * @param rowId
     * @return
     * @throws SQLException
     */
    public Cursor fetchQuotation(int rowId) throws SQLException {
        Cursor mCursor =
            mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,KEY_ID,KEY_CODE,KEY_AMOUNT,KEY_CUSTOMER,KEY_DATE,KEY_FOCUS}, KEY_ROWID + "=" + rowId, null,
                    null, null, null, null);
        // When a match exists the cursor is left on its first row. An empty result is closed and
        // returned as null, so callers test for null instead of calling moveToFirst.
        if (mCursor != null && !mCursor.moveToFirst()) {
            mCursor.close();
            mCursor = null;
        }
        return mCursor;

    }
    /**
     * Same contract as fetchQuotation, but selects every row whose focus column is the text
     * 'true'.
     */
    public Cursor fetchQuotationByFocus() throws SQLException {
    	// 关注字段以文本"true"/"false"保存
    	Cursor mCursor =
    		mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,KEY_ID,KEY_CODE,KEY_AMOUNT,KEY_CUSTOMER,KEY_DATE,KEY_FOCUS}, KEY_FOCUS + "='true'", null,
    				null, null, null, null);
    	if (mCursor != null && !mCursor.moveToFirst()) {
    		mCursor.close();
    		mCursor = null;
    	}
    	return mCursor;
    	
    }
    /**
     * Looks up by quotation id through a bound argument. A null id returns null without querying,
     * and an unmatched id also yields null.
     */
    public Cursor fetchQuotationByQuotationId(String quotationId) throws SQLException {
    	if (quotationId == null) {
    		return null;
    	}
    	Cursor mCursor =
    		mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,KEY_ID,KEY_CODE,KEY_AMOUNT,KEY_CUSTOMER,KEY_DATE,KEY_FOCUS}, KEY_ID + "=?", new String[] {quotationId},
    				null, null, null, null);
    	if (mCursor != null && !mCursor.moveToFirst()) {
    		mCursor.close();
    		mCursor = null;
    	}
    	return mCursor;
    	
    }
    /**
     * 更新记录
     * @param rowId
     * @return
     */
    public boolean updateQuotation(int rowId,String id,String code,String amount,String customer,String date,String focus) {
        ContentValues args = new ContentValues();
        args.put(KEY_ID, id);
        args.put(KEY_CODE, code);
        args.put(KEY_AMOUNT, amount);
        args.put(KEY_CUSTOMER, customer);    
        args.put(KEY_DATE, date);
        args.put(KEY_FOCUS, focus);
        // Overwrites all six data columns of the row with that _id; false means no row had that
        // _id.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * 字符串过滤
     * 
     * @param name
     * @return
     */
    private String strfilter(String name) {
        // A '_' always comes first, so a name never begins with a digit. ASCII letters and digits
        // are kept, ':' through '@' become '_', and every other character is dropped. For example,
        // "ab-1@x" becomes "_ab1_x", and an empty string becomes "_".
        int length = name.length();
        StringBuilder filtername = new StringBuilder();
        // 数据库表名不能以数字开头
        char c = '_';
        filtername.append(c);
        for (int i = 0; i < length; i++) {
            char key = name.charAt(i);
            if (key <= '9' && key >= '0' || key <= 'z' && key >= 'a'
                    || key <= 'Z' && key >= 'A') {
                filtername.append(String.valueOf(key));
            } else if (key <= '@' && key >= ':') {
                filtername.append('_');
            }
        }
        return filtername.toString();
    }
 
}
