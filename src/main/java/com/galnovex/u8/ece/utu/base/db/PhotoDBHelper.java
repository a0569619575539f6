/*
 * Opens a SQLite database through SQLiteOpenHelper, and creates the user photo table the first
 * time the database is made. The table holds a user id, a photo name and the image bytes as a
 * blob.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户头像表
 */

public class PhotoDBHelper extends SQLiteOpenHelper {
	private final String USER_PHOTO_IMAGE = "CREATE table IF NOT EXISTS ECE_UTU_UserPhoto(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cUserId NVARCHAR(100), cPhotoName NVARCHAR(100), imgPhotoImage BLOB)";

	public PhotoDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps this statement harmless if the table is already present.
		db.execSQL(USER_PHOTO_IMAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
