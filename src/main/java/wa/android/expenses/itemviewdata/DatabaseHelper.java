package wa.android.expenses.itemviewdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named database and creates its one table with the given statement on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final String createTable;

	public DatabaseHelper(Context context, String name, String createTable) {
		super(context, name, null, 1);
		this.createTable = createTable;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
