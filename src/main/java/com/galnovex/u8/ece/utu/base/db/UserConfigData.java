/*
 * Keeps user settings as name/value text rows in one database table. save upserts a map of
 * settings inside one transaction, and getUserConfig reads every row back into a map and passes
 * that map to UserConfig.parseUserConfig.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserConfigData extends DataAccessBase  {
	final static String TABLE_NAME="ECE_UTU_Settings";
	final static String FIELD_NAME="cName";
	final static String FIELD_VALUE="cValue";
	DBAdapter database;
	
	public UserConfigData(Context context) {
		super(context);
		database = getDatabase();
	}
	
	/**
	 * Returns false only when the map is null or empty. Entries with a null or empty name, or a
	 * null value, are skipped silently, and every other value is stored as String.valueOf(value),
	 * so 5 becomes "5".
	 */
	public boolean save(Map<String,Object> params){
		
		if (params == null || params.size() == 0) {
			return false;
		}

		Cursor cursor = null;
		database.beginTransaction();

		Set<Entry<String, Object>> datas = params.entrySet();
		for (Entry<String, Object> item : datas) {
			String name = item.getKey();
			Object value = item.getValue();
			if (!Utils.isNullOrEmpty(name) && value != null) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(FIELD_VALUE, String.valueOf(value));
			
				// Looks up the name first so that a name that already exists has its value
				// updated, and a new name gets an inserted row. This keeps one row per name.
				cursor = database.query(TABLE_NAME, new String[] { FIELD_NAME },FIELD_NAME + "= ?", new String[] { name }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();

					database.update(TABLE_NAME, contentValues, FIELD_NAME
							+ " = ?", new String[] { name });
				} else {
					// The name column is only added for the insert, because the update already
					// selects the row by name.
					contentValues.put(FIELD_NAME, name);
					database.insert(TABLE_NAME, null, contentValues);
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		database.setTransactionSuccessful();
		database.endTransaction();
		return true;
	} 
	
	public UserConfig  getUserConfig(){
		UserConfig settings=new UserConfig();
		
		Map<String,Object> params=new HashMap<String,Object>();
		Cursor cursor=database.query(TABLE_NAME, new String[] {FIELD_NAME,FIELD_VALUE}, null,null,null,null,null);
		
		if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) { 
			if (cursor.moveToFirst()) {
				int typeColumnIndex = cursor.getColumnIndex(FIELD_NAME);
				int valueColumnIndex = cursor.getColumnIndex(FIELD_VALUE);
				do {
					params.put(cursor.getString(typeColumnIndex), cursor.getString(valueColumnIndex));
				} while (cursor.moveToNext()); 
			}
			cursor.close();

		    // Only reached when the table has rows. An empty table leaves the default UserConfig
		    // built at the top of the method.
		    settings=UserConfig.parseUserConfig(params);	
		} else {
	 		if (cursor != null) { 
	 			cursor.close();
	 		}
		}
	
		return settings;
	}

}
