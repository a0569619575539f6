/*
 * Reads discussion groups (chat type 2) and document discussions (chat type 3) from the local
 * ECE_UTU_ChatInfo table and returns them as chat contracts, counts, id lists, or department-style
 * trees whose members come from the comma-separated cUsers column. The list queries take each
 * chat's newest send time from ECE_UTU_MsgRecord. Every list or tree build adds the ids of chats
 * that end up with no members to the shared requestList. When that list is non-empty, it is handed
 * to an UpdateDiscussionInfoThread, which asks the client's group manager to fetch those chats'
 * details. The public methods only pick the chat type and delegate to the private queries.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.Context;
import android.database.Cursor;

import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 讨论组相关的数据访问类
 * 
 */
public class DiscussionGroupData extends DataAccessBase {

	/**
	 * The context is kept here as well as passed to the base class, because getUsers and the
	 * update thread need it directly.
	 */
	public DiscussionGroupData(Context context) {
		super(context);
		this.context = context;
		requestList = new ArrayList<String>();
	}

	// 讨论ChatType==2
	private static final int CHATTYPE_DIS = 2;
	// 文档讨论ChatType==3
	private static final int CHATTYPE_DOC = 3;

	// 暂时的异步更新的讨论组信息列表
	private List<String> requestList;
	/**
	 * Reassigned from getDatabase() at the start of every query method, so it always holds the
	 * adapter used by the most recent call.
	 */
	private DBAdapter database;
	private DBAdapter adapter;
	Context context;

	/**
	 * 根据ChatType查询讨论组列表
	 * 
	 * @return List<ChatInfoContract>
	 */
	private List<ChatInfoContract> getDiscussList(int chatType) {
		this.database = this.getDatabase();
		List<ChatInfoContract> contracts = new ArrayList<ChatInfoContract>();
		// The left join keeps chats that have no messages, with a null dTimeSended. Rows whose
		// cUsers is null or empty are left out. Results are ordered by name.
		Cursor cursor = this.database
				.rawQuery("select cID, cName, cUsers,tContactTime,dTimeSended,dLastReadTime,bIsCollected from "
						+ "ECE_UTU_ChatInfo as eue_chatInfo left join "
						+ "(select cChatID,max(dTimeSended) as dTimeSended from ECE_UTU_MsgRecord "
						+ " group by cChatID) as eue_msg on eue_chatInfo.cID = eue_msg.cChatID "
						+ "where iChatType=? and cUsers is not null and cUsers!='' order by cName",
						new String[] { String.valueOf(chatType) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 列序号
				int chatIDIndex = cursor.getColumnIndex("cID");
				int chatNameIndex = cursor.getColumnIndex("cName");
				int usersIndex = cursor.getColumnIndex("cUsers");
				int lastReadTimeIndex = cursor.getColumnIndex("dTimeSended");
				cursor.getColumnIndex("dLastReadTime");
				int contactTimeIndex = cursor.getColumnIndex("tContactTime");
				int isCollectedIndex = cursor.getColumnIndex("bIsCollected");

				// Each row becomes one contract. Its ContactTime is the newest message time when
				// one exists, otherwise tContactTime.
				do {
					ChatInfoContract chatContract = new ChatInfoContract();
					chatContract.ChatID = cursor.getString(chatIDIndex);
					chatContract.ChatName = cursor.getString(chatNameIndex);
					String contactTimeStr = cursor.getString(contactTimeIndex);
					String lastReadTimeStr = cursor
							.getString(lastReadTimeIndex);
					if (lastReadTimeStr != null)
						contactTimeStr = lastReadTimeStr;
					// If the chosen string does not match the millisecond pattern, the
					// ParseException is caught and ContactTime stays unset for that chat.
					if (contactTimeStr != null) {
						try {
							chatContract.ContactTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss.SSS")
									.parse(contactTimeStr);
						} catch (ParseException e) {

						}
					}
					chatContract.IsCollected = cursor.getInt(isCollectedIndex) == 1 ? true
							: false;
					chatContract.setUsers(cursor.getString(usersIndex));
					// 如果人数为0并且尚未加入请求列表，则加入异步更新列表
					if (chatContract.Users.size() == 0) {
						// The contains check keeps each chat id in requestList at most once. Ids
						// stay in the list for later calls on this instance.
						if (!requestList.contains(chatContract.ChatID))
							requestList.add(chatContract.ChatID);
					}
					contracts.add(chatContract);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// 采用异步线程更新讨论组信息
		if (requestList.size() > 0) {
			// The worker receives the same requestList object, not a copy. It is started only when
			// at least one id is waiting, which may include ids gathered by earlier calls.
			Utils.getTherad(new UpdateDiscussionInfoThread(this.context,
					requestList));
		}

		return contracts;
	}

	/**
	 * 根据ChatType查询讨论组列表(日期排序)
	 * 
	 * @return List<ChatInfoContract>
	 */
	private List<ChatInfoContract> getDiscussDateSortList(int chatType) {
		this.database = this.getDatabase();
		List<ChatInfoContract> contracts = new ArrayList<ChatInfoContract>();
		// Same query as getDiscussList except for the ordering. Sorting by the newest send time
		// descending puts chats with recent messages first; SQLite sorts null times as lowest, so
		// chats with no messages come last.
		Cursor cursor = this.database
				.rawQuery("select cID, cName, cUsers,tContactTime,dTimeSended,dLastReadTime,bIsCollected from "
						+ "ECE_UTU_ChatInfo as eue_chatInfo left join "
						+ "(select cChatID,max(dTimeSended) as dTimeSended from ECE_UTU_MsgRecord "
						+ " group by  cChatID) as eue_msg on eue_chatInfo.cID = eue_msg.cChatID "
						+ "where iChatType=? and cUsers is not null and cUsers!='' "
						+ "order by dTimeSended desc",
						new String[] { String.valueOf(chatType) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 列序号
				int chatIDIndex = cursor.getColumnIndex("cID");
				int chatNameIndex = cursor.getColumnIndex("cName");
				int usersIndex = cursor.getColumnIndex("cUsers");
				int lastReadTimeIndex = cursor.getColumnIndex("dTimeSended");
				cursor.getColumnIndex("dLastReadTime");
				int contactTimeIndex = cursor.getColumnIndex("tContactTime");
				int isCollectedIndex = cursor.getColumnIndex("bIsCollected");

				do {
					ChatInfoContract chatContract = new ChatInfoContract();
					chatContract.ChatID = cursor.getString(chatIDIndex);
					chatContract.ChatName = cursor.getString(chatNameIndex);
					String contactTimeStr = cursor.getString(contactTimeIndex);
					String lastReadTimeStr = cursor
							.getString(lastReadTimeIndex);
					if (lastReadTimeStr != null)
						contactTimeStr = lastReadTimeStr;
					if (contactTimeStr != null) {
						try {
							chatContract.ContactTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss.SSS")
									.parse(contactTimeStr);
						} catch (ParseException e) {

						}
					}
					chatContract.IsCollected = cursor.getInt(isCollectedIndex) == 1 ? true
							: false;
					chatContract.setUsers(cursor.getString(usersIndex));
					// 如果人数为0并且尚未加入请求列表，则加入异步更新列表
					if (chatContract.Users.size() == 0) {
						if (!requestList.contains(chatContract.ChatID))
							requestList.add(chatContract.ChatID);
					}
					contracts.add(chatContract);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// 采用异步线程更新讨论组信息
		if (requestList.size() > 0) {
			Utils.getTherad(new UpdateDiscussionInfoThread(this.context,
					requestList));
		}

		return contracts;
	}

	/**
	 * 更新讨论组信息的线程
	 * 
	 */
	public class UpdateDiscussionInfoThread implements Runnable {

		/**
		 * Taken from the application singleton when the worker is built; run() uses it to reach
		 * the group manager.
		 */
		private UTUAppBase appBase;

		private List<String> chatIdList;

		// 初始化必要数值
		public UpdateDiscussionInfoThread(Context context,
				List<String> chatIdList) {
			appBase = UTUAppBase.getUTUAppBase();
			this.chatIdList = chatIdList;
		}

		/**
		 * Runs on whatever thread Utils.getTherad supplies, so the group-manager fetch happens off
		 * the caller's thread.
		 */
		public void run() {
			// 更新讨论组
			appBase.getClient().getGroupManager().getDisChatInfoList(chatIdList);
		}
	}

	/**
	 * 根据ChatType查询讨论组数量
	 * 
	 * @return int
	 */
	private int getDiscussCount(int chatType) {
		this.database = this.getDatabase();
		int count = 0;
		// Unlike the list queries, this count does not filter on cUsers, so chats with no stored
		// members are counted too.
		Cursor cursor = this.database.rawQuery(
				"select count(cID) from ECE_UTU_ChatInfo where iChatType=? ",
				new String[] { String.valueOf(chatType) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * 根据ChatType查询[讨论组]内的人员信息 (基本方式)
	 * 
	 * @return DeptInfosContract
	 */
	private DeptInfosContract getDiscussOrg(int chatType) {
		this.database = getDatabase();
		DeptInfosContract deptInfos = new DeptInfosContract();
		List<DeptInfo> deptInfoList = new ArrayList<DeptInfo>();
		// No cUsers filter here. A chat with a null or empty member list gets an empty Persons
		// list from getUsers, a UserCount of 0, and its id queued for the background update.
		Cursor cursor = this.database.rawQuery(
				"select cID, cName, cUsers from ECE_UTU_ChatInfo where iChatType=? order by cName",
				new String[] { String.valueOf(chatType) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int chatIDIndex = cursor.getColumnIndex("cID");
				int chatNameIndex = cursor.getColumnIndex("cName");
				int usersIndex = cursor.getColumnIndex("cUsers");
				do {
					// Each chat is mapped to a DeptInfo: the chat id becomes the department Code,
					// and its name becomes Name.
					DeptInfo deptInfo = new DeptInfo();
					DepartmentInfo dept = new DepartmentInfo();
					dept.Code = cursor.getString(chatIDIndex);
					dept.Name = cursor.getString(chatNameIndex);
					deptInfo.Dept = dept;
					deptInfo.Persons = getUsers(cursor.getString(usersIndex));
					deptInfo.Dept.UserCount = deptInfo.Persons.size();
					// 如果人数为0并且尚未加入请求列表，则加入异步更新列表
					if (deptInfo.Dept.UserCount == 0) {
						if (!requestList.contains(dept.Code)) {
							requestList.add(dept.Code);
						}
					}
					deptInfoList.add(deptInfo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		deptInfos.DeptInfos = deptInfoList;
		// Records when this snapshot was built, so callers can tell how old the tree is.
		deptInfos.createTiem = new Date();

		// 采用异步线程更新讨论组信息
		if (requestList.size() > 0) {
			Utils.getTherad(new UpdateDiscussionInfoThread(this.context,
					requestList));
		}

		return deptInfos;
	}

	/**
	 * 根据关键字模糊查询讨论组名(DiscussList)
	 * 
	 * @return
	 */
	public List<ChatInfoContract> queryDiscussListByKeyword(int chatType,
			String keyword) {
		this.database = getDatabase();
		List<ChatInfoContract> contracts = new ArrayList<ChatInfoContract>();
		String sql = "select cID, cName from ECE_UTU_ChatInfo where cName like ? and iChatType=? order by cName";
		try {
			// The keyword is wrapped in % for a substring match, so any % or _ it contains also
			// act as LIKE wildcards. A null keyword becomes the literal text "null".
			Cursor cursor = this.database.rawQuery(sql,
					new String[] { "%" + keyword + "%",
							String.valueOf(chatType) });

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int chatIDIndex = cursor.getColumnIndex("cID");
					int chatNameIndex = cursor.getColumnIndex("cName");
					do {
						ChatInfoContract chatContract = new ChatInfoContract();
						chatContract.ChatID = cursor.getString(chatIDIndex);
						chatContract.ChatName = cursor
								.getString(chatNameIndex);
						chatContract.ChatType = chatType;
						contracts.add(chatContract);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return contracts;
	}

	/**
	 * 查询讨论组的ID
	 * 
	 * @return
	 */
	public List<String> getDiscussionIDs() {
		this.database = getDatabase();
		List<String> result = new ArrayList<String>();

		try {
			// Covers both chat types at once, with no member filter and no ordering.
			Cursor cursor = this.database
					.rawQuery(
							"select cID from ECE_UTU_ChatInfo where iChatType=? or iChatType=?",
							new String[] { String.valueOf(CHATTYPE_DIS),
									String.valueOf(CHATTYPE_DOC) });

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int chatIDIndex = cursor.getColumnIndex("cID");

					do {
						result.add(cursor.getString(chatIDIndex));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("GetDiscussionIDS", e.getMessage());
		}

		return result;
	}

	/**
	 * 取得讨论组组织结构
	 * 
	 * @return
	 */
	public DeptInfosContract getDisDeptInfos() {
		// The literal 2 has the same value as CHATTYPE_DIS.
		return this.getDiscussOrg(2);
	}

	/**
	 * 取得[文档讨论]组织结构 (基本方式)
	 * 
	 * @return
	 */
	public DeptInfosContract getDocDeptInfos() {
		return this.getDiscussOrg(3);
	}

	/**
	 * 取得讨论组列表
	 * 
	 * @return
	 */
	public List<ChatInfoContract> getDiscussList() {
		// The literal 2 has the same value as CHATTYPE_DIS.
		return this.getDiscussList(2);
	}

	/**
	 * 根据ChatType==3查询文档讨论组列表
	 * 
	 * @return
	 */
	public List<ChatInfoContract> getDocDiscussList() {
		return this.getDiscussList(3);
	}

	/**
	 * 根据ChatType==3查询文档讨论组列表(日期排序)
	 * 
	 * @return
	 */
	public List<ChatInfoContract> getDocDiscussDateSortList() {
		// The date-sorted variant is only exposed for document discussions (type 3).
		return this.getDiscussDateSortList(3);
	}

	/**
	 * 取讨论组总数
	 * 
	 * @return
	 */
	public int getDiscussCount() {
		return this.getDiscussCount(2);
	}

	/**
	 * 取文档讨论的总数
	 * 
	 * @return
	 */
	public int getDocDiscussCount() {
		return this.getDiscussCount(3);
	}

	/**
	 * 取得讨论组人员信息
	 * 
	 * @param users
	 * @return
	 */
	private ArrayList<PersonInfo> getUsers(String users) {
		// An empty list, not null, is returned for null or empty input. getDiscussOrg relies on
		// this for its size check.
		ArrayList<PersonInfo> list = new ArrayList<PersonInfo>();
		if (Utils.isNullOrEmpty(users)) {
			return list;
		}

		PersonInfo personInfo = null;
		ChatData chatData = new ChatData(context);
		// Each id is looked up through ChatData. An unknown id gets a placeholder whose UserId and
		// UserName both equal the raw id. For example, "u1,u2" with only u1 known yields u1's
		// stored record plus a placeholder named u2.
		if (!users.contains(",")) {
			personInfo = chatData.getPersonInfo(users);
			if (personInfo == null) {
				personInfo = new PersonInfo();
				personInfo.UserId = users;
				personInfo.UserName = users;
			}
			list.add(personInfo);
		} else {
			// String.split drops trailing empty parts, so "a,b," yields two ids.
			String[] userList = users.split(",");
			if (userList != null && userList.length > 0) {
				for (String user : userList) {
					personInfo = chatData.getPersonInfo(user);
					if (personInfo == null) {
						personInfo = new PersonInfo();
						personInfo.UserId = user;
						personInfo.UserName = user;
					}
					list.add(personInfo);
				}
			}
		}
		return list;
	}
}
