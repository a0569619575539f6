/*
 * Opens a SQLite database whose whole schema is one SQL statement passed in by the caller. The
 * framework calls onCreate, and so runs that statement, only when the database file does not exist
 * yet.
 */
package wa.android.shipments.itemviewdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShipmentDatabaseHelper extends SQLiteOpenHelper {
	private static final int DATEBASE_VERSION = 1;
	private String createTable;

	public ShipmentDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public ShipmentDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Only this constructor sets createTable, which onCreate runs, and it fixes the version at 1.
	 */
	public ShipmentDatabaseHelper(Context context, String name,
			String createTabe) {
		this(context, name, DATEBASE_VERSION);
		this.createTable = createTabe;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(this.createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
