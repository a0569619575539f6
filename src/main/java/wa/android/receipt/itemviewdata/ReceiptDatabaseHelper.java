/*
 * Opens the receipt database and creates its table from a CREATE statement handed in by the
 * caller, with the schema version fixed at 1.
 */
package wa.android.receipt.itemviewdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReceiptDatabaseHelper  extends SQLiteOpenHelper{

	private String createTable;
	
	private static final int DATEBASE_VERSION = 1;
	
	public ReceiptDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public ReceiptDatabaseHelper(Context context, String name,int version){
		this(context,name,null,version);
	}
	
	/**
	 * Constructor used by ReceiptDatabaseUtil: version 1 plus the table statement that onCreate
	 * runs.
	 */
	public ReceiptDatabaseHelper(Context context, String name,String table){
		this(context,name,DATEBASE_VERSION);
		this.createTable = table;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet, so the table
		// is made once per database name.
		db.execSQL(createTable);
	}

	/**
	 * Nothing happens on a version change, so an existing table keeps its old layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
