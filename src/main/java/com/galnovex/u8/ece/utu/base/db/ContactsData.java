/*
 * Caches private contact groups and their members in SQLite and reads them back as view models.
 * Groups are rows of ECE_UTU_PrivateGroup sorted by iOrder, and each row of
 * ECE_UTU_PrivateGroup_User links one user ID to one group ID. ECE_UTU_UserDataVersion keeps one
 * row, keyed by VERSION_NAME, with the synced version. getPrivateGroupVersion seeds the all-zero
 * group and version 0 the first time it finds no version row. updateAllGroupsAndUsersFromServer
 * replaces both tables in one transaction, while the other writers edit single rows.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PrivateGroupContract;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactsData extends DataAccessBase {
	private final String TABLE_GROUP = "ECE_UTU_PrivateGroup";
	private final String TABLE_GROUP_USER = "ECE_UTU_PrivateGroup_User";
	private final String TABLE_USER = "ECE_UTU_User";
	private final String TABLE_USERDATAVERSION = "ECE_UTU_UserDataVersion";
	/**
	 * Key of the one row in ECE_UTU_UserDataVersion that updateVersion writes and
	 * getPrivateGroupVersion reads.
	 */
	private final String VERSION_NAME = "PrivateGroupVersion";
	private DBAdapter database;
	/**
	 * Kept for loading string resources and for creating ChatData when looking up members.
	 */
	private Context context;

	public ContactsData(Context context) {
		super(context);
		this.context = context;
		this.database = getDatabase();
	}

	public void close() {
		// DO NOT CLOSE DATABASE.
	}

	/**
	 * Runs one member query per group through getPersonsByGroupID, so the cost grows with the
	 * number of groups. UserCount is the number of member rows with a non-empty user ID. The
	 * all-zero group is inserted at index 0 whatever its iOrder, and the rest keep ascending
	 * iOrder; for example, orders zero=3, A=1, B=2 come out as zero, A, B.
	 */
	public List<DeptInfo> getPrivateGroupsAndUsers() {
		List<DeptInfo> list = new ArrayList<DeptInfo>();
		String sql = "select cID , cName from ECE_UTU_PrivateGroup order by iOrder asc";

		Cursor cursor = this.database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			int indexID = cursor.getColumnIndex("cID");
			int indexName = cursor.getColumnIndex("cName");
			do {
				DeptInfo group = new DeptInfo();

				DepartmentInfo departmentInfo = new DepartmentInfo();
				departmentInfo.Code = cursor.getString(indexID);
				departmentInfo.Name = cursor.getString(indexName);

				group.Dept = departmentInfo;

				group.Persons = getPersonsByGroupID(departmentInfo.Code);
				departmentInfo.UserCount = group.Persons.size();

				if (departmentInfo.Code
						.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
					list.add(0, group);
				} else {
					list.add(group);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Same ordering as getPrivateGroups, but the group whose cID equals groupID is filtered out in
	 * SQL.
	 */
	public ArrayList<ContactGroupInfo> getPrivateGroupsExclude(String groupID) {
		ArrayList<ContactGroupInfo> list = new ArrayList<ContactGroupInfo>();
		String sql = "select cID , cName from ECE_UTU_PrivateGroup where cID!=? order by iOrder asc";

		Cursor cursor = this.database
				.rawQuery(sql, new String[] { groupID });
		if (cursor.moveToFirst()) {
			int indexID = cursor.getColumnIndex("cID");
			int indexName = cursor.getColumnIndex("cName");
			do {
				ContactGroupInfo group = new ContactGroupInfo();
				group.ID = cursor.getString(indexID);
				group.Name = cursor.getString(indexName);
				// Moving the all-zero group to the front keeps it first even when its iOrder is
				// not the smallest.
				if (group.ID.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
					list.add(0, group);
				}else {
					list.add(group);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public ArrayList<ContactGroupInfo> getPrivateGroups() {
		ArrayList<ContactGroupInfo> list = new ArrayList<ContactGroupInfo>();
		String sql = "select cID , cName from ECE_UTU_PrivateGroup order by iOrder asc";

		Cursor cursor = this.database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			int indexID = cursor.getColumnIndex("cID");
			int indexName = cursor.getColumnIndex("cName");
			do {
				ContactGroupInfo group = new ContactGroupInfo();
				group.ID = cursor.getString(indexID);
				group.Name = cursor.getString(indexName);
				if (group.ID.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
					list.add(0, group);
				}else {
					list.add(group);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * For each member row, the person comes first from ChatData. On a miss it calls getUserInfo on
	 * the app and then queries ChatData again. If that still finds nothing, it builds a
	 * placeholder from the parsed user ID and shows the user code as the name. Rows with a null or
	 * empty user ID are skipped, and ChatData is created only when at least one row exists.
	 */
	public ArrayList<PersonInfo> getPersonsByGroupID(String deptID) {
		ArrayList<PersonInfo> users = new ArrayList<PersonInfo>();
		String sql = "select cUserID from ECE_UTU_PrivateGroup_User where cGroupID =?";
		Cursor cursor = this.database.rawQuery(sql, new String[] { deptID });
		if (cursor.moveToFirst()) {
			ChatData chatData =new ChatData(context);
			int indexUserID = cursor.getColumnIndex("cUserID");
			do {
				String userID = cursor.getString(indexUserID);
				if (!Utils.isNullOrEmpty(userID)) {
					PersonInfo user = chatData.getPersonInfo(userID);
					if (user == null) {
						// Whether this call has filled ChatData by the retry below decides between
						// the real record and the placeholder.
						UTUAppBase.getUTUAppBase().getUserInfo(userID);
						try {
							user = chatData.getPersonInfo(userID);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (user == null) {
							user = new PersonInfo();
							UserIDInfo userIDInfo = UserIDInfo.parse(userID);
							user.UserCode = userIDInfo.getUserCode();
							user.SystemCode = userIDInfo.getSystemCode();
							user.UserId = userIDInfo.getUserID();
							user.CustomInfo = new PersonCustomInfo();
							user.UserName = userIDInfo.getUserCode();
						}
					}
					users.add(user);
				}
			} while (cursor.moveToNext());
			chatData.close();
		}
		cursor.close();
		return users;
	}

	/**
	 * Returns true without changing anything when a group with this ID already exists, so the name
	 * and order of an existing row are never overwritten. insert returns -1 on failure and a row
	 * ID otherwise, and any exception gives false.
	 */
	public boolean addGroup(String groupID, String groupName, int order) {
		try {
			String sql = "select cID from ECE_UTU_PrivateGroup where cID=?";
			Cursor cursor = this.database.rawQuery(sql,
					new String[] { groupID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
			ContentValues cv = new ContentValues();
			cv.put("cID", groupID);
			cv.put("cName", groupName);
			cv.put("iOrder", order);
			return this.database.insert("ECE_UTU_PrivateGroup", null, cv) > -1;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Appends the group after the current highest iOrder; for example, a maximum of 4 gives order
	 * 5. MAX always returns one row, so order stays -1 only when no cursor or first row is
	 * available, and then nothing is inserted.
	 */
	public boolean addGroup(String groupID, String groupName) {
		Cursor cursor = this.database
				.rawQuery(
						"select MAX(iOrder) from ECE_UTU_PrivateGroup", null);
		int order = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				order = cursor.getInt(0) + 1;
			}
			cursor.close();
		}
		if (order == -1)
			return false;

		return addGroup(groupID, groupName, order);
	}

	/**
	 * Deletes the group and reassigns its members to the all-zero group in one transaction, so an
	 * exception rolls both back. Returns true only when a group row was deleted.
	 */
	public boolean deleteGroup(String groupID) {
		int data = -1;
		try {
			this.database.beginTransaction();
			data = this.database.delete("ECE_UTU_PrivateGroup",
					"cID = ?", new String[] { groupID });

			ContentValues userValue = new ContentValues();
			userValue.put("cGroupID",
					"00000000-0000-0000-0000-000000000000");
			this.database.update(
					"ECE_UTU_PrivateGroup_User", userValue,
					"cGroupID = ?", new String[] { groupID });
			this.database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.database.endTransaction();
		}
		return data > 0;
	}

	public boolean renameGroup(String groupID, String groupName) {
		long data = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("cName", groupName);

			// Returns false when no group has this ID, because update then reports 0 rows.
			data = this.database.update("ECE_UTU_PrivateGroup",
					cv, "cID = ?", new String[] { groupID });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return data > 0;
	}

	/**
	 * Clears both tables, recreates the all-zero group at order 0 under the localized name, and
	 * then numbers the server groups 1, 2, and so on. For example, server groups [A, zero, B] end
	 * up as zero=0, A=1, B=2. Each person is linked to its DeptCode. The version is written last,
	 * and the whole transaction rolls back if any step throws.
	 */
	public void updateAllGroupsAndUsersFromServer(PrivateGroupContract group, int version) {

		try {
			this.database.beginTransaction();
			this.database.delete("ECE_UTU_PrivateGroup", null,
					null);
			this.database.delete("ECE_UTU_PrivateGroup_User",
					null, null);

			int order = 0;
			String defaultName = context.getResources().getString(R.string.contacts_spe);
			// The table was just emptied, so addGroup's existence check finds nothing and inserts
			// the row.
			addGroup("00000000-0000-0000-0000-000000000000",
					defaultName, order);

			// Group
			List<ContactGroupInfo> groupDatas = group.GroupInfos;
			List<PersonInfo> userDatas = group.PersonInfos;

			ContentValues cv = new ContentValues();
			for (ContactGroupInfo model : groupDatas) {
				if (model != null) {
					if (model.ID.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
						continue;

					order++;

					// One ContentValues is reused, so it is cleared before each row; otherwise
					// keys from the previous row, such as iOrder, would leak into user rows.
					cv.clear();
					cv.put("cID", model.ID);
					cv.put("cName", model.Name);
					cv.put("iOrder", order);

					this.database.insert(
							"ECE_UTU_PrivateGroup", null, cv);

				} else {
					continue;
				}
			}

			// User
			for (PersonInfo model : userDatas) {
				if (model != null) {
					cv.clear();
					cv.put("cUserID", model.UserId);
					cv.put("cGroupID", model.DeptCode);

					this.database.insert(
							"ECE_UTU_PrivateGroup_User", null, cv);

				} else {
					continue;
				}
			}

			// Version
			updateVersion(version);

			this.database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.database.endTransaction();
		}
	}

	/**
	 * Upserts the version row, inserting it with cName when none exists and updating it otherwise.
	 * The result reflects only whether an exception occurred, not the row count of the insert or
	 * update.
	 */
	public boolean updateVersion(int version) {
		long data = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("iVersion", version);
			Cursor cursor = this.database
					.rawQuery(
							"select cName from ECE_UTU_UserDataVersion where cName = ?",
							new String[] { VERSION_NAME });

			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
				values.put("cName", VERSION_NAME);
				this.database.insert(
						"ECE_UTU_UserDataVersion", null, values);
			} else {
				if (cursor != null) {
					cursor.close();
				}
				this.database.update("ECE_UTU_UserDataVersion",
						values, "cName = ?", new String[] {
								VERSION_NAME
						});
			}
			data = 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return data > -1;
	}

	/**
	 * 
	 * @return the stored version; 0 after initializing missing data, -1 if the
	 *         initializing transaction could not be started.
	 */
	public int getPrivateGroupVersion() {
		int version = -1;
		Cursor cursor = database
				.rawQuery(
						"select iVersion from ECE_UTU_UserDataVersion where cName = ?",
						new String[] { VERSION_NAME });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				version = cursor.getInt(0);
			}
			cursor.close();
		}
		// Runs when the version row is missing. addGroup returns early if the all-zero group
		// already exists, so seeding does not duplicate it.
		if (version == -1) { // maybe no data, init
			try {
				this.database.beginTransaction();
				version = 0;
				String groupName = context.getResources().getString(R.string.contacts_spe);
				addGroup("00000000-0000-0000-0000-000000000000",
						groupName, 0);

				ContentValues values = new ContentValues();
				values.put("cName", VERSION_NAME);
				values.put("iVersion", 0);
				this.database.insert("ECE_UTU_UserDataVersion",
						null, values);
				this.database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.database.endTransaction();
			}
		}

		return version;
	}

	/**
	 * Returns the group of the first matching membership row. Returns null when the user has no
	 * row or no cursor is returned.
	 */
	public String getPrivateGroupId(String userID) {
		Cursor cursor = this.database
				.rawQuery(
						"select cGroupID from ECE_UTU_PrivateGroup_User where cUserID = ?",
						new String[] { userID });
		if (cursor == null)
			return null;
		String groupID = null;
		if (cursor.moveToFirst()) {
			groupID = cursor.getString(0);
		}
		cursor.close();
		return groupID;
	}

	/**
	 * Deletes every membership row of the user and returns true if there was at least one.
	 */
	public boolean removePersonFromGroup(String userID) {
		int data = this.database.delete(
				"ECE_UTU_PrivateGroup_User", "cUserID = ?",
				new String[] { userID });
		return data > 0;
	}

	/**
	 * Moves all of the user's membership rows to the new group. Returns false and inserts nothing
	 * when the user has no row yet.
	 */
	public boolean changePersonGroup(String userID,
			String newGroupID) {
		ContentValues cv = new ContentValues();
		cv.put("cGroupID", newGroupID);
		int data = this.database
				.update("ECE_UTU_PrivateGroup_User", cv,
						"cUserID = ?", new String[] { userID });
		return data > 0;
	}

	/**
	 * Return True if success
	 * 
	 * @param userID
	 * @param groupID
	 * @return
	 */
	public boolean addPersonToGroup(String userID,
			String groupID) {
		// Plain insert with no check for an existing row of this user; the result is false only
		// when insert returns -1.
		ContentValues cv = new ContentValues();
		cv.put("cUserID", userID);
		cv.put("cGroupID", groupID);
		long data = this.database.insert(
				"ECE_UTU_PrivateGroup_User", null, cv);
		return data > -1;
	}

}
