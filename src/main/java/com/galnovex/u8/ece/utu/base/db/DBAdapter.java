/*
 * Thin wrapper that forwards every call to one SQLiteDatabase obtained from DBHelper. The
 * constructor opens the database for reading. open() asks for a writable handle and falls back to
 * a readable one on SQLiteException. After closeDataBase the handle is null, so only
 * endTransaction, isOpen and closeDataBase tolerate it, and open() must run before any other call.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.CancellationSignal;

public class DBAdapter {
	private DBHelper _dbHelper;
	private Context _context;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		this._context = context;
		this._dbHelper = new DBHelper(_context);
		db = this._dbHelper.getReadableDatabase();
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
		return db.rawQuery(sql, selectionArgs, cancellationSignal);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		// The null check lets finally blocks end a transaction even after closeDataBase has
		// cleared the handle.
		if (db != null) {
			db.endTransaction();
		}
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void closeDataBase() {

		if (db != null) {
			db.close();
			// Clearing the handle makes isOpen report false and a repeated close a no-op.
			db = null;
		}
	}

	public boolean isOpen() {
		if (db != null) {
			return db.isOpen();
		}
		return false;
	}

	public void open() {
		try {
			db = _dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = _dbHelper.getReadableDatabase();
		}
	}

}
