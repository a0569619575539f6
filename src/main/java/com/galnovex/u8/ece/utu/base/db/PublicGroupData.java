/*
 * Stores and rebuilds the public group tree, meaning departments with nested sub-departments and
 * their persons, using tables reached through the DataAccessBase adapter. insert keeps one
 * compressed snapshot row with its creation time. getStepData and getTileData read that row back,
 * decode it into DeptInfo trees, and keep only one u8 account's departments, saving the first one
 * seen if none is set. insertAllUser flattens a tree and rewrites the user rows inside one
 * transaction, and getDeptHashMap groups stored departments by parent ID. The helpers copy,
 * flatten or nest trees recursively.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.AdditionalInfosContacts;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupVersionContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.SimpleDeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.SimpleDeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.SimplePersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PublicGroupData extends DataAccessBase
{
	/**
	 * This table holds a single snapshot row; insert clears it first, and the readers use only the
	 * first row.
	 */
	String tableName = "ECE_UTU_PublicGroupVersion";
	Context context;
	DBAdapter adapter;
	private DeptInfosContractListener mDeptInfosContractListener;

	public void setDeptInfosContractListener(
			DeptInfosContractListener mDeptInfosContractListener)
	{
		this.mDeptInfosContractListener = mDeptInfosContractListener;
	}

	public PublicGroupData(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Left empty, so the adapter from getDatabase is not closed here.
	 */
	public void close() {

	}

	public void insert(PublicGroupVersionContract contract)
	{
		ContentValues cv = new ContentValues();
		// Unused; the compressed bytes come straight from Utils.Compress.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		cv.put("imgGroupData",
				com.galnovex.u8.ece.utu.common.Utils.Compress(contract.DeptData));
		cv.put("dCreateTime", getDateStr(contract.CreateTime));
		DBAdapter db = this.getDatabase();
		// The delete and insert are marked successful only when both finish; an exception skips
		// setTransactionSuccessful, so endTransaction ends the transaction without that mark.
		db.beginTransaction();
		try
		{
			db.delete(this.tableName, null, null);
			db.insert(tableName, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception E)
		{

		} finally
		{
			db.endTransaction();
		}
	}


	private String getDateStr(Date date)
	{
		if (date == null) return null;
		// This pattern must match the one used by getCreateTime, getStepData and getTileData, or
		// stored times can no longer be parsed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * Returns null when the table is empty or the stored text cannot be parsed.
	 */
	public Date getCreateTime()
	{
		String sql = "select dCreateTime from " + tableName;
		Cursor cursor = getDatabase().rawQuery(sql, null);
		Date f = null;
		if (cursor.moveToFirst())
		{
			String s = cursor.getString(cursor.getColumnIndex("dCreateTime"));
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				f = sdf.parse(s);
			} catch (ParseException e)
			{
				f = null;
			}
		}
		cursor.close();
		return f;

	}

	public void insertAllUser(DeptInfosContract contract)
	{
		List<DeptInfo> deptInfos = new ArrayList<DeptInfo>();
		// Flattens every top-level tree with hasPerson true, so only departments that have persons
		// are written, though their sub-departments are still walked.
		for (DeptInfo deptInfo : contract.DeptInfos)
		{
			getAllDept(deptInfo, deptInfos, true);
		}
		DBAdapter db = null;
		try {
			db = this.getDatabase();
			db.beginTransaction();
			// Both tables are emptied, but the loop below writes only ECE_UTU_User rows.
			db.delete("ECE_UTU_Deptment", null, null);
			db.delete("ECE_UTU_UserDeptRelation", null, null);

			// One ContentValues is reused for all persons; clearing it for each one keeps optional
			// columns such as imgAdditional or the photo fields from carrying over from the
			// previous person.
			ContentValues cv = new ContentValues();
			for (DeptInfo deptInfo : deptInfos)
			{
				if (deptInfo.Persons == null || deptInfo.Persons.size() <= 0)
					continue;
				for (PersonInfo person : deptInfo.Persons)
				{
					com.galnovex.u8.ece.utu.common.UserIDInfo userIDInfo = com.galnovex.u8.ece.utu.common.UserIDInfo
							.parse(person.UserId);
					cv.clear();
					cv.put("cName", person.UserName);
					cv.put("cDept", person.Dept);
					cv.put("cEmail", person.UserEmail);
					cv.put("cPhone", person.Phone);
					cv.put("cDeptCode", person.DeptCode);
					cv.put("cAdditional", person.Additional);
					cv.put("cJobBank",person.JobRank);
					// A null UserType counts as Operator and is stored as 0; any other type is
					// stored as 1.
					if (person.UserType == null
							|| person.UserType == UserTypeEnum.Operator)
					{
						cv.put("iUserType", 0);
					} else
					{
						cv.put("iUserType", 1);
					}
					AdditionalInfosContacts additionalObj = person
							.getAdditionalInfosContacts();
					if (additionalObj != null)
					{
						cv.put("imgAdditional", additionalObj.serialize());
					}
					cv.put("cSystemCode", userIDInfo.getSystemCode());
					cv.put("cCode", userIDInfo.getUserCode());
					if (person.CustomInfo != null)
					{
						cv.put("iPhotoType", person.CustomInfo.PhotoType);
						cv.put("cPhotoName", person.CustomInfo.PhotoName);
					}
					cv.put("dModifyTime", getDateStr(person.ModifyTime));
					cv.put("cID", person.UserId);
					// Each user's existing row is deleted before insert, so a user who appears in
					// several departments ends up with one row holding the last department
					// written.
					db.delete("ECE_UTU_User", "cID=?", new String[]
							{ person.UserId });
					// For u8 persons, a row under the id UserCode + "@account" is removed as well.
					// A null SystemCode throws here, and the transaction is then not marked
					// successful.
					if (person.SystemCode.equals("u8")) {
						db.delete("ECE_UTU_User",
								"cID=?", new String[]
										{ person.UserCode + "@account" });
					}
					db.insert("ECE_UTU_User", null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db!=null){
				db.endTransaction();
			}
		}

	}

	public HashMap<String, List<DepartmentInfo>> getDeptHashMap()
	{
		HashMap<String, List<DepartmentInfo>> hs = new HashMap<String, List<DepartmentInfo>>();
		DBAdapter db = this.getDatabase();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select * from ECE_UTU_Deptment", null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					DepartmentInfo item = new DepartmentInfo();
					item.ID = cursor.getString(cursor
							.getColumnIndex("cID"));
					item.Code = cursor
							.getString(cursor
									.getColumnIndex("cCode"));
					item.Name = cursor
							.getString(cursor
									.getColumnIndex("cName"));
					item.SupDeptID = cursor
							.getString(cursor
									.getColumnIndex("cSupDeptID"));
					item.Additional = cursor
							.getString(cursor
									.getColumnIndex("cAdditional"));
					item.UserCount = cursor
							.getInt(cursor
									.getColumnIndex("iUserCount"));
					// Departments without a parent are filed under the fixed root key, so a caller
					// can start from that key and walk down by ID.
					if (Utils.isNullOrEmpty(item.SupDeptID))
					{
						item.SupDeptID = "00000000000000";
					}
					if (!hs.containsKey(item.SupDeptID))
					{
						hs.put(item.SupDeptID, new ArrayList<DepartmentInfo>());
					}
					hs.get(item.SupDeptID).add(item);
				}
			}
		} catch (Exception E)
		{

		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return hs;
	}

	/**
	 * Returns a contract with null DeptInfos and createTiem when no snapshot row exists. Otherwise
	 * it decodes the blob, filters u8 top-level departments to one account, renames a "utu"
	 * department to "UU", and collapses single-root trees.
	 */
	public DeptInfosContract getStepData(UTUAppBase appBase)
			throws ParseException
	{
		String u8Account = appBase.getUserConfig().u8AccountForPublicShow;

		String sql = "select * from " + tableName;
		DeptInfosContract result = new DeptInfosContract();
		result.createTiem = null;
		Cursor cursor = this.getDatabase().rawQuery(sql, null);
		try
		{
		if (cursor.moveToFirst())
		{
			byte[] data = cursor.getBlob(cursor
					.getColumnIndex("imgGroupData"));
			data = com.galnovex.u8.ece.utu.common.Utils.Decompress(data);
			String s = cursor.getString(cursor.getColumnIndex("dCreateTime"));
			SimpleDeptInfosContract sDeptInfosContract = ContractBase
					.getInstance(SimpleDeptInfosContract.class, data);
			result.DeptInfos = new ArrayList<DeptInfo>();
			for (SimpleDeptInfo simpleDeptInfo : sDeptInfosContract.DeptInfos)
			{
				copyDeptInfo(simpleDeptInfo, result.DeptInfos);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result.createTiem = sdf.parse(s);
			DeptInfosContract res = new DeptInfosContract();
			res.createTiem = result.createTiem;
			res.DeptInfos = new ArrayList<DeptInfo>();
			for (DeptInfo deptInfo : result.DeptInfos)
			{
				if (deptInfo.Dept != null)
				{

					// A u8 department whose Code differs from the chosen account is skipped; the
					// first u8 department seen becomes the account when none is configured.
					if (deptInfo.Dept.SystemCode.equalsIgnoreCase("u8"))
					{
						if (Utils.isNullOrEmpty(u8Account))
						{
							u8Account = deptInfo.Dept.Code;
							saveU8AccountForPublicGroup(appBase, deptInfo.Dept.Code);
						}
						if (!deptInfo.Dept.Code.equalsIgnoreCase(u8Account))
						{
							continue;
						}
					}
					if (deptInfo.Dept.SystemCode.equalsIgnoreCase("utu")
							&& deptInfo.Dept.Name.equalsIgnoreCase("utu"))
					{
						deptInfo.Dept.Name = "UU";
					}
				}
				// With several top-level departments each kept one is listed. With exactly one,
				// assembleDept descends to the first level that branches; for example, a root with
				// one child that has three sub-departments yields those three.
				if (result.DeptInfos.size() > 1)
				{
					res.DeptInfos.add(deptInfo);
				} else if (result.DeptInfos.size() == 1)
				{
					assembleDept(res, result.DeptInfos.get(0));
				}
			}
			return res;
		}
		return result;
		} finally
		{
			cursor.close();
		}
	}

	/**
	 * A department with no children is added itself, one with two or more adds its children, and
	 * one with exactly one child recurses into that child.
	 */
	private void assembleDept(DeptInfosContract result, DeptInfo dept)
	{
		if (dept.LowerDeptInfos == null || dept.LowerDeptInfos.size() == 0)
		{
			result.DeptInfos.add(dept);
		} else if (dept.LowerDeptInfos.size() > 1)
		{
			for (DeptInfo lowerDept : dept.LowerDeptInfos)
			{
				result.DeptInfos.add(lowerDept);
			}
		} else if (dept.LowerDeptInfos.size() == 1)
		{
			assembleDept(result, dept.LowerDeptInfos.get(0));
		}
	}

	/**
	 * Applies the same u8 account filter as getStepData but flattens each kept tree in preorder,
	 * listing only departments that have persons, and reports the result to the listener before
	 * returning. When no snapshot exists, the listener gets the empty result.
	 */
	public DeptInfosContract getTileData(UTUAppBase appBase)
			throws ParseException
	{
		String u8Account = appBase.getUserConfig().u8AccountForPublicShow;

		String sql = "select * from " + tableName;
		DeptInfosContract result = new DeptInfosContract();
		result.createTiem = null;
		DBAdapter db = this.getDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		try
		{
		if (cursor.moveToFirst())
		{
			byte[] data = cursor.getBlob(cursor
					.getColumnIndex("imgGroupData"));
			data = com.galnovex.u8.ece.utu.common.Utils.Decompress(data);
			String s = cursor.getString(cursor.getColumnIndex("dCreateTime"));
			SimpleDeptInfosContract sDeptInfosContract = ContractBase
					.getInstance(SimpleDeptInfosContract.class, data);
			result.DeptInfos = new ArrayList<DeptInfo>();
			for (SimpleDeptInfo simpleDeptInfo : sDeptInfosContract.DeptInfos)
			{
				// copyDeptInfo rebuilds full DeptInfo objects from the compact Simple* types,
				// which carry only codes, names, user IDs and types.
				copyDeptInfo(simpleDeptInfo, result.DeptInfos);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result.createTiem = sdf.parse(s);
			DeptInfosContract res = new DeptInfosContract();
			res.createTiem = result.createTiem;
			res.DeptInfos = new ArrayList<DeptInfo>();
			for (DeptInfo deptInfo : result.DeptInfos)
			{
				if (deptInfo.Dept != null)
				{

					if (deptInfo.Dept.SystemCode.equalsIgnoreCase("u8"))
					{
						if (Utils.isNullOrEmpty(u8Account))
						{
							u8Account = deptInfo.Dept.Code;
							saveU8AccountForPublicGroup(appBase, deptInfo.Dept.Code);
						}
						if (!deptInfo.Dept.Code.equalsIgnoreCase(u8Account))
						{
							continue;
						}
					}
				}
				// The flattened entries share their DepartmentInfo objects with the decoded tree,
				// and getAllDept gives them IDs and parent links.
				getAllDept(deptInfo, res.DeptInfos);
			}
			cursor.close();
			if (mDeptInfosContractListener != null)
				mDeptInfosContractListener.getDeptInfosContract(res);
			return res;
		}
		if (mDeptInfosContractListener != null)
			mDeptInfosContractListener.getDeptInfosContract(result);
		return result;
		} finally
		{
			cursor.close();
		}
	}

	/**
	 * An entry is added to the list only when the source has a Dept. Persons are still copied onto
	 * the new item even when Dept is null, but that item is not added to any list.
	 */
	private void copyDeptInfo(SimpleDeptInfo simpleDeptInfo,
			List<DeptInfo> deptInfos)
	{
		DeptInfo item = new DeptInfo();
		if (simpleDeptInfo.Dept != null)
		{
			item.Dept = new DepartmentInfo();
			item.Dept.SystemCode = simpleDeptInfo.Dept.SystemCode;
			item.Dept.Code = simpleDeptInfo.Dept.Code;
			item.Dept.Name = simpleDeptInfo.Dept.Name;
			if (deptInfos == null)
			{
				deptInfos = new ArrayList<DeptInfo>();
			}
			deptInfos.add(item);
			if (simpleDeptInfo.LowerDeptInfos != null
					&& simpleDeptInfo.LowerDeptInfos.size() > 0)
			{
				for (SimpleDeptInfo sde : simpleDeptInfo.LowerDeptInfos)
				{
					copyDeptInfo(sde, item.LowerDeptInfos);
				}
			}
		}
		if (simpleDeptInfo.Persons != null && simpleDeptInfo.Persons.size() > 0)
		{
			for (SimplePersonInfo simplePerson : simpleDeptInfo.Persons)
			{
				PersonInfo personInfo = new PersonInfo();
				personInfo.UserId = simplePerson.UserId;
				personInfo.UserName = simplePerson.UserName;
				personInfo.UserType = simplePerson.UserType;
				// A missing user type becomes Operator, matching how insertAllUser stores null
				// types.
				if (personInfo.UserType == null)
				{
					personInfo.UserType = UserTypeEnum.Operator;
				}
				item.Persons.add(personInfo);
			}
		}
	}

	/**
	 * Rebuilds children from the parent-ID map returned by getDeptHashMap, recursing until an ID
	 * has no entry. The map must not contain a cycle, or the recursion never ends.
	 */
	private void assembleDpet(DeptInfo deptInfo,
			HashMap<String, List<DepartmentInfo>> hsDept)
	{
		if (hsDept.containsKey(deptInfo.Dept.ID))
		{
			deptInfo.LowerDeptInfos = new ArrayList<DeptInfo>();
			for (DepartmentInfo d : hsDept.get(deptInfo.Dept.ID))
			{
				DeptInfo item = new DeptInfo();
				item.Dept = d;
				deptInfo.LowerDeptInfos.add(item);
			}
			for (DeptInfo deptinfo : deptInfo.LowerDeptInfos)
			{
				assembleDpet(deptinfo, hsDept);
			}
		}
	}

	/**
	 * Sets the account on the in-memory user config and also saves it through UserConfigData, so
	 * later reads start from the same account.
	 */
	public void saveU8AccountForPublicGroup(UTUAppBase appbase, String value)
	{
		appbase.getUserConfig().u8AccountForPublicShow = value;
		appbase.setUserConfig(appbase.getUserConfig());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("u8AccountForPublicShow", value);
		UserConfigData userConfig = new UserConfigData(appbase.getContext());
		userConfig.save(map);
	}

	private void getAllDept(DeptInfo deptInfo, List<DeptInfo> deptInfos)
	{
		getAllDept(deptInfo, deptInfos, true);
	}

	/**
	 * Walks the tree in preorder and changes the departments in place. Each department gets a
	 * random UUID when its ID is empty, each child gets its parent's ID as SupDeptID, and
	 * UserCount is set from the number of persons. With hasPerson false, every department is
	 * listed and missing person lists become empty ones.
	 */
	private void getAllDept(DeptInfo deptInfo, List<DeptInfo> deptInfos,
			boolean hasPerson)
	{
		if (Utils.isNullOrEmpty(deptInfo.Dept.ID))
			deptInfo.Dept.ID = UUID.randomUUID().toString();
		if (hasPerson)
		{
			if (deptInfo.Persons != null && deptInfo.Persons.size() > 0)
			{
				DeptInfo item = new DeptInfo();
				item.Dept = deptInfo.Dept;
				item.Persons = deptInfo.Persons;
				// The copy shares the Dept object, so this count is also written onto the original
				// department.
				item.Dept.UserCount = item.Persons.size();
				deptInfos.add(item);
			}
		} else
		{
			DeptInfo item = new DeptInfo();
			item.Dept = deptInfo.Dept;
			if (deptInfo.Persons != null)
			{
				item.Persons = deptInfo.Persons;
			} else
			{
				item.Persons = new ArrayList<PersonInfo>();
			}
			item.Dept.UserCount = item.Persons.size();
			deptInfos.add(item);
		}
		if (deptInfo.LowerDeptInfos != null
				&& deptInfo.LowerDeptInfos.size() > 0)
		{
			for (DeptInfo info : deptInfo.LowerDeptInfos)
			{
				info.Dept.SupDeptID = deptInfo.Dept.ID;
				getAllDept(info, deptInfos, hasPerson);
			}
		}
	}

	public interface DeptInfosContractListener
	{
		public abstract void getDeptInfosContract(
				DeptInfosContract deptInfosContract);
	}
}
