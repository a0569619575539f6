/*
 * Opens a SQLite database by name and, the first time the file is created, runs the single CREATE
 * statement the caller passed in. The constructor taking a createTable string fixes the schema
 * version at 1, and upgrades do nothing.
 */
package wa.android.returns.itemviewdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReturnsDatabaseHelper extends SQLiteOpenHelper {
	
	private static final int DATEBASE_VERSION = 1;

	public ReturnsDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private String createTable;
	public ReturnsDatabaseHelper(Context context, String name,int version)
	{
		this(context,name,null,version);
	}
	public ReturnsDatabaseHelper(Context context, String name,String createTable)
	{
		this(context, name,DATEBASE_VERSION);
		this.createTable = createTable;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs only when the database file does not exist yet; createTable is set only by the
		// constructor that takes it, and the other constructors leave it null.
		db.execSQL(createTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
