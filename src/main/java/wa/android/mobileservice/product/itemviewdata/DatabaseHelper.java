package wa.android.mobileservice.product.itemviewdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 产品库：首次建库时执行给定的建表语句
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private final String createTable;

	public DatabaseHelper(Context context, String name, String createTable) {
		super(context, name, null, DATABASE_VERSION);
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
