/*
 * Keeps per-user profile photos in a local SQLite file whose name is built from the current user
 * ID and server ID, behind one shared instance. getInstance creates the instance and, through it,
 * the static helper. Each data method then takes the class lock, calls open, runs one query or
 * upsert on ECE_UTU_UserPhoto keyed by cUserId, and closes the database before returning. Because
 * every call closes the database, the next getInstance sees it closed and builds a new instance,
 * while the static name and helper are reused.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.UserIDInfo;

import java.util.Locale;

public class PhotoData
{
	/**
	 * Static fields are shared by every instance, so the database name and helper are fixed by the
	 * first successful construction for the whole process.
	 */
	private static PhotoDBHelper dbHelper = null;
	private int version = 1;
	private static String dbName = null;
	private static SQLiteDatabase database;
	private static PhotoData photoData;
	
	private PhotoData(Context context)
	{
		// The name is resolved only once; later constructions skip straight to the helper check.
		if (dbName == null || dbName.length() == 0)
		{
			String user = "";
			long serverID = 0L;
			UTUAppBase uTUAppBase = UTUAppBase.getUTUAppBase();
			if (uTUAppBase.getClient() != null)
			{
				user = uTUAppBase.getClient().getCurrentUserID();
				serverID = uTUAppBase.getClient().getServerID();
			}
			// If the live client has no user or server yet, the values stored by the login
			// preferences are used instead.
			if (user == null || user.length() == 0 || serverID == 0L)
			{
				SharedPreferencesLogin login = new SharedPreferencesLogin(context, "Login_Default");
				serverID = login.getServerId();
				UserIDInfo info = UserIDInfo.parse(login.getRealUserId());
				user = info.getUserID();
			}
			// With no user or server, no name and no helper are made; open then fails inside its
			// try on the null helper and returns false.
			if (user == null || user.length() == 0 || serverID == 0L)
			{
				return;
			}
			// For example, user "AB01" on server 7 gives "ab01_7_photo.db"; the fixed English
			// locale keeps the lowercasing independent of device language.
			dbName = user.toLowerCase(Locale.ENGLISH) + "_" + serverID + "_photo.db";
		}
		if (dbHelper == null)
		{
			dbHelper = new PhotoDBHelper(context, dbName, null, version);
		}
	}

	public static PhotoData getInstance(Context context)
	{
		// Checked twice, before and inside the lock, so concurrent callers usually skip the lock
		// and build at most one instance at a time.
		if (photoData == null || dbHelper == null || database == null || !database.isOpen())
		{
			synchronized (PhotoData.class)
			{
				if (photoData == null || dbHelper == null || database == null || !database.isOpen())
				{
					photoData = new PhotoData(context);
				}
			}
		}
		return photoData;
	}

	public boolean open()
	{
		if (database == null || !database.isOpen())
		{
			try
			{
				// If the writable database fails with an SQLite error, a readable one is used, so
				// later writes can fail and be caught by the callers.
				database = dbHelper.getWritableDatabase();
			}
			catch (SQLiteException ex)
			{
				database = dbHelper.getReadableDatabase();
			}
			catch (Exception ex)
			{
				Log.e("PhotoDBAdaper", ex.getMessage());
				return false;
			}
		}
		return database.isOpen();
	}

	public void close()
	{
		if (database != null)
		{
			try
			{
				database.close();
			}
			catch (Exception ex)
			{
				Log.e("PhotoDBAdaper", ex.getMessage());
			}
		}
	}

	/**
	 * 以用户ID存储头像
	 */
	public boolean saveUserPhoto(PersonCustomInfo userphoto)
	{
		// PhotoName is not checked, so a null name is stored as is.
		if (userphoto == null || userphoto.PhotoImage == null || userphoto.UserId == null || userphoto.UserId.length() == 0)
			return false;
		synchronized (PhotoData.class)
		{
		try
		{
			if (!open())
			{
				return false;
			}
			// Chooses between insert and update from whether a row already exists for this user,
			// so each user keeps at most one photo row.
			Cursor ct = database.rawQuery("select 1 from ECE_UTU_UserPhoto where cUserId=?", new String[]
			{ userphoto.UserId });
			if (ct == null || ct.getCount() == 0)
			{
				if (ct != null)
					ct.close();
				ContentValues newValues = new ContentValues();
				newValues.put("cUserId", userphoto.UserId);
				newValues.put("cPhotoName", userphoto.PhotoName);
				newValues.put("imgPhotoImage", userphoto.PhotoImage);
				database.insert("ECE_UTU_UserPhoto", null, newValues);
			}
			else
			{
				if (ct != null)
					ct.close();
				ContentValues upValues = new ContentValues();
				upValues.put("cUserId", userphoto.UserId);
				upValues.put("cPhotoName", userphoto.PhotoName);
				upValues.put("imgPhotoImage", userphoto.PhotoImage);
				database.update("ECE_UTU_UserPhoto", upValues, "cUserId=?", new String[]
				{ userphoto.UserId });
			}
			close();
			return true;
		}
		catch (Exception ex)
		{
			Log.e("PhotoData", ex.getMessage());
			close();
		}
		}
		return false;
	}

	/**
	 * 获取用户头像
	 */
	public PersonCustomInfo getUserPhoto(String UserId)
	{
		// A missing photo still yields a non-null object with its fields unset; null means bad
		// input or a failed open or query.
		if (UserId == null || UserId.length() == 0)
			return null;
		PersonCustomInfo ui = new PersonCustomInfo();
		synchronized (PhotoData.class)
		{
		try
		{
			if (!open())
			{
				return null;
			}
			Cursor ct = database.rawQuery("select cPhotoName, imgPhotoImage from ECE_UTU_UserPhoto where cUserId=?", new String[]
			{ UserId });
			if (ct != null && ct.getCount() > 0)
			{
				if (ct.moveToFirst())
				{
					ui.UserId = UserId;
					ui.PhotoType = 1;
					ui.PhotoName = ct.getString(ct.getColumnIndex("cPhotoName"));
					ui.PhotoImage = ct.getBlob(ct.getColumnIndex("imgPhotoImage"));
				}
			}
			if (ct != null)
				ct.close();
			close();
			return ui;
		}
		catch (Exception ex)
		{
			Log.e("PhotoData", ex.getMessage());
			close();
		}
		}
		return null;
	}

	public PersonCustomInfo getUserPhotoByName(String PhotoName)
	{
		if (PhotoName == null || PhotoName.length() == 0)
			return null;
		PersonCustomInfo ui = new PersonCustomInfo();
		synchronized (PhotoData.class)
		{
		try
		{
			if (!open())
			{
				return null;
			}
			// If several users share a photo name, the first row the query returns is used.
			Cursor ct = database.rawQuery("select cUserId, cPhotoName, imgPhotoImage from ECE_UTU_UserPhoto where cPhotoName=?", new String[]
			{ PhotoName });
			if (ct != null && ct.getCount() > 0)
			{
				if (ct.moveToFirst())
				{
					ui.UserId = ct.getString(ct.getColumnIndex("cUserId"));
					ui.PhotoType = 1;
					ui.PhotoName = ct.getString(ct.getColumnIndex("cPhotoName"));
					ui.PhotoImage = ct.getBlob(ct.getColumnIndex("imgPhotoImage"));
				}
			}
			if (ct != null)
				ct.close();
			close();
			return ui;
		}
		catch (Exception ex)
		{
			Log.e("PhotoData", ex.getMessage());
			close();
		}
		}
		return null;
	}
	
	public boolean isPhotoExist(String PhotoName)
	{
		// A null or empty name reports true, and so does a failed open, since isExist starts as
		// true.
		if (PhotoName == null || PhotoName.length() == 0)
			return true;
		Boolean isExist = true;
		synchronized (PhotoData.class)
		{
		try
		{
			if (open()) {
				Cursor ct = database.rawQuery("select 1 from ECE_UTU_UserPhoto where cPhotoName=?",
						new String[] { PhotoName });
				if (ct == null || ct.getCount() == 0) {
					isExist = false;
				}
				if (ct != null)
					ct.close();
			}
			close();
		}
		catch (Exception ex)
		{
			Log.e("PhotoData", ex.getMessage());
		}
		}
		return isExist;
	}
}
