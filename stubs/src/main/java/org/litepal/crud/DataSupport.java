// Stand-in for LitePal's DataSupport: the base of the app's table classes. Each subclass is one
// table of the SQLite database "litepal.db" (android.database), named after the class, with an
// INTEGER PRIMARY KEY "id" and one column per instance field (String: TEXT; int, long and
// boolean: INTEGER; float and double: REAL). The table is made on first use. Conditions are an SQL
// WHERE clause with '?' placeholders followed by its values.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
	static final String DATABASE = "litepal.db";
	static final String ID = "id";

	private static SQLiteDatabase sDatabase;
	private static Context sDatabaseContext;
	private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

	/** Row id once saved; 0 before. */
	private long baseObjId;

	/**
	 * Saves every record in one transaction: a new record is inserted, a saved one updated.
	 * Records of several classes may be mixed.
	 */
	public static synchronized <T extends DataSupport> void saveAll(Collection<T> records) {
		SQLiteDatabase db = database();
		db.beginTransaction();
		try {
			for (T record : records) {
				((DataSupport) record).saveTo(db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** A query of the rows that match the conditions: where("a = ? and b = ?", a, b).find(Some.class). */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** Deletes the rows of the class's table that match the conditions (all with none); returns how many. */
	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		SQLiteDatabase db = database();
		String table = table(db, modelClass);
		if (conditions == null || conditions.length == 0) {
			return db.delete(table, null, null);
		}
		return db.delete(table, conditions[0], args(conditions));
	}

	static synchronized <T> List<T> find(Class<T> modelClass, String[] conditions) {
		SQLiteDatabase db = database();
		String table = table(db, modelClass);
		String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
		String[] selectionArgs = conditions == null || conditions.length == 0 ? null : args(conditions);
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, ID);
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T record = constructor.newInstance();
				for (Field field : columns(modelClass)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(record, read(cursor, index, field.getType()));
					}
				}
				((DataSupport) record).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
				result.add(record);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make a " + modelClass.getName() + " from its row", e);
		} finally {
			cursor.close();
		}
		return result;
	}

	private void saveTo(SQLiteDatabase db) {
		String table = table(db, getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				put(values, field.getName(), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (baseObjId > 0) {
			db.update(table, values, ID + " = ?", new String[] { String.valueOf(baseObjId) });
		} else {
			baseObjId = db.insertOrThrow(table, null, values);
		}
	}

	private static String[] args(String[] conditions) {
		return Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static SQLiteDatabase database() {
		Context context = LitePalApplication.getContext();
		if (sDatabase == null || sDatabaseContext != context || !sDatabase.isOpen()) {
			if (sDatabase != null && sDatabase.isOpen()) {
				sDatabase.close();
			}
			sDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
			sDatabaseContext = context;
			sTables.clear();
		}
		return sDatabase;
	}

	/** The class's table, made if it isn't there yet. */
	private static String table(SQLiteDatabase db, Class<?> modelClass) {
		String table = modelClass.getSimpleName();
		if (sTables.add(modelClass)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
					.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(modelClass)) {
				sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
			}
			db.execSQL(sql.append(')').toString());
		}
		return table;
	}

	/** The instance fields of the class and its superclasses below DataSupport, of column types. */
	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| ID.equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Long) {
			values.put(column, ((Number) value).longValue());
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, (String) value);
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getLong(index) != 0;
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}
}
