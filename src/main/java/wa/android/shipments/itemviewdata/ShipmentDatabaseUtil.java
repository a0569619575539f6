/*
 * Keeps shipment rows in a SQLite table whose database and table names are prefixed with a tag
 * built from the signed-in user's stored identifiers. The constructor builds the names and the
 * create statement. open() passes them to ShipmentDatabaseHelper and keeps a writable handle,
 * which the insert, query, update and delete methods all use. So open() must run before any of
 * them, and close() releases the helper afterwards.
 */
package wa.android.shipments.itemviewdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import wa.android.common.utils.WAStringUtil;

public class ShipmentDatabaseUtil {
	private String DATABASE_NAME ="shipment_database";;
	private String DATABASE_TABLE ="tb_shipment";;

	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "id";
	public static final String KEY_CODE = "code";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CUSTOMER = "customer";
	public static final String KEY_DATE = "date";
	public static final String KEY_FOCUS = "focus";

	private Context mCtx = null;

	private String CREATE_ORDER_TABLE;
	private ShipmentDatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public ShipmentDatabaseUtil(Context ctx) {
		this.mCtx = ctx;
		
		// 数据库名和表名中加入企业/用户信息
		SharedPreferences perf = ctx.getSharedPreferences("COMMON",Context.MODE_PRIVATE);
		// A missing key yields an empty string, and strfilter turns that into a lone underscore.
		String groupId =  strfilter(perf.getString("GROUP_ID", "")) ; 
		String userId =  strfilter(perf.getString("USER_ID","")) ; 
		String groupCode = strfilter(perf.getString("GROUP_CODE","")); 
		 
		String userName = strfilter(perf.getString("USER_NAME", "")) ;  
		
		String addinfo = null ;
		try {
			// The four filtered values are joined and hashed. The result gets a leading a and has
			// its dashes turned into a, so it can begin a SQL table name.
			addinfo = WAStringUtil.getMD5(userId+"_"+groupId+"_"+groupCode+"_"+userName);
			// 以字母a开头，并把 - 替换为 a
			 addinfo = "a"+addinfo.replaceAll("-", "a") ;
		} catch (Exception e) {
			 // If hashing throws, the raw joined values become the prefix. For example, USER_ID
			 // u1, GROUP_ID g1, GROUP_CODE c1 and USER_NAME ab give _u1__g1__c1__ab.
			 addinfo = userId+"_"+groupId+"_"+groupCode+"_"+userName;
			e.printStackTrace();
		}  
		DATABASE_NAME  = addinfo + DATABASE_NAME ; //存储多企业信息
		DATABASE_TABLE  =  addinfo + DATABASE_TABLE ;// 存储多企业信息 ;
	 	
		// The column names are literals that match the KEY_ constants. Every column except _id is
		// text not null, so SQLite rejects a null value passed to createOrder or updateOrder.
		CREATE_ORDER_TABLE = "create table " + DATABASE_TABLE + " (_id "
				+ "integer primary key autoincrement, " + "id"
				+ " text not null, " + "code" + " text not null, " + "amount"
				+ " text not null, " + "customer" + " text not null, "
				+ "date" + " text not null, " + "focus" + " text not null);";

	}

	/**
	 * Sets mDb, which every data method uses. Each call builds a new helper.
	 */
	public ShipmentDatabaseUtil open() throws SQLException {
		mDbHelper = new ShipmentDatabaseHelper(mCtx, DATABASE_NAME,
				CREATE_ORDER_TABLE);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * A null helper, which means open() was never called, throws inside the try; that exception is
	 * printed and swallowed.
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

	public boolean deleteOrder(int rowId) {
		// The int row id is concatenated into the where clause. Returns true only if at least one
		// row was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchAllOrders() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID,
				KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE, KEY_FOCUS }, null,
				null, null, null, null);
	}

	public Cursor fetchOrder(int rowId) throws SQLException {

		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_ID,
				KEY_CODE, KEY_AMOUNT, KEY_CUSTOMER, KEY_DATE, KEY_FOCUS },
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		// The cursor is returned already positioned on its first row. An empty result is closed
		// and null is returned instead.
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

		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	/**
	 * Keeps ASCII digits and letters, turns each of : ; < = > ? @ into _, drops everything else,
	 * and adds a leading _. For example, user@x-1 becomes _user_x1.
	 */
	private String  strfilter(String s) {
		
		StringBuilder sb = new StringBuilder();
		
		int len = s.length() ; 
		
		sb.append("_") ;  // 添加_作为每个字段的一个分隔符
		
		for(int i = 0 ; i< len ;i++) {
			char t = s.charAt(i) ; 
			if(t <= '9' && t >='0') {
				sb.append(String.valueOf(t));
				continue ;
			}
			if(t <= 'z' && t >='a') {
				sb.append(String.valueOf(t));
				continue ;
			}
			if(t <= 'Z' && t >='A') {
				sb.append(String.valueOf(t));
				continue ;
			}
			if(t <='@' && t>=':') {
				sb.append("_");
			}
			
		}
		
		return sb.toString() ; 
	}
}
