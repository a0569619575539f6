/*
 * Opens a SQLite file for the current user and server and builds or extends its schema from
 * DBStructure. A fresh file gets the full structure. When DATABASE_VERSION is above the stored
 * version, new tables are created first and then new fields are added, each based on the old
 * version.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	// Databases infomation
	private final static int DATABASE_VERSION = 13;

	public DBHelper(Context context) {
		super(context, getDBName(context), null, DATABASE_VERSION);
	}

	/**
	 * Static because the name must be known before the super constructor runs. It takes the user
	 * and server from the live client and falls back to the saved default login when either is
	 * missing. For example, user ID "Abc" on server 7 gives "abc_7_msg.db", so each account on
	 * each server gets its own file.
	 */
	private static String getDBName(Context context) {
		UTUAppBase app = UTUAppBase.getUTUAppBase();
		String cUserID = "";
		long nServerID = 0;

		if (app.getClient() != null) {
			cUserID = app.getClient().getCurrentUserID();
			nServerID = app.getClient().getServerID();
		}

		if (Utils.isNullOrEmpty(cUserID) || nServerID == 0) {
			SharedPreferencesLogin spl = new SharedPreferencesLogin(context, "Login_Default");

			nServerID = spl.getServerId();
			UserIDInfo uidi = UserIDInfo.parse(spl.getRealUserId());
			if (uidi != null) {
				cUserID = uidi.getUserID();
				if (cUserID == null) {
					cUserID = "";
				}
			}
		}

		if (cUserID == null) {
			cUserID = "";
		}

		return cUserID.toLowerCase() + "_" + nServerID + "_msg.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String[] sqls = DBStructure.getDatabaseStructure();
		for (String sql : sqls)
			db.execSQL(sql);
	}

	/**
	 * Tables are created before fields are added, so ALTER statements can target tables added in
	 * the same upgrade. The transaction is marked successful in finally, so statements that ran
	 * are committed even when an exception reaches the catch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion <= oldVersion)
			return;

		db.beginTransaction();
		try {
			ArrayList<String> tableSqls = DBStructure.getNewStructureToCreateTable(oldVersion);
			excuteSqls(db, tableSqls);
			ArrayList<String> alterSqls = DBStructure.getNewStructureToAddFields(oldVersion);
			excuteSqls(db, alterSqls);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Each statement runs in its own try, so a failing one is logged and the remaining statements
	 * still execute. Null or empty entries are skipped.
	 */
	private void excuteSqls(SQLiteDatabase db, ArrayList<String> sqls) {
		if (sqls == null || sqls.size() == 0) {
			return;
		}
		for (String sql : sqls) {
			if (sql != null && sql.length() > 0) {
				try {
					db.execSQL(sql);
				} catch (Exception ex) {
					Log.e("UpdateDatabase", ex.getMessage());
				}
			}
		}
	}

	/**
	 * Closes the helper's open database when the helper object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
