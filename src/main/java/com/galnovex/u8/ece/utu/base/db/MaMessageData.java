/*
 * Stores and reads third-party application messages in ECE_UTU_MaMessage, keeping one row per
 * application and account pair. SaveMaMessage skips messages whose application is not in
 * MaAppList.AppNameMap or whose id is already stored, replaces the existing row for each
 * app/account pair inside one transaction, and removes the skipped items from the caller's list.
 * The read methods build recent-message entries, per-app unread totals, and the newest stored send
 * time, and addUnreadCount adjusts counters in place. Send times are stored as text and parsed
 * with the shared millisecond formatter.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.MaAppList;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.RecentMsgEntity;
import com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter.MaMessageContract;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息联信息的数据访问类
 * 
 */
public class MaMessageData extends DataAccessBase {

	private static final String tableName = "ECE_UTU_MaMessage";
	/**
	 * One static formatter shared by all instances; it parses both saved and stored send times.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	private Context context;

	public MaMessageData(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 查询消息ID是否存在
	 */
	private static final String sqlCheckMsgExist = "select 1 from "
			+ tableName + " where uidID=?";

	/**
	 * 查询appId回溯根据时间发送的历史消息
	 */
	private static final String sqlSelectMsgByAppId = "select cAccount, cAccountName, cMsgTitle, cTaskID, iMsgType, dSendTime, iUnreadCount from "
			+ tableName + " where cAppID=? order by dSendTime desc";
	
	/**
	 * 查询appId回溯特定第三方消息列表
	 */
	private static final String sqlSelectMsgByAppIdAndAccount = "select cAccount, cAccountName, cMsgTitle, cTaskID, iMsgType from "
			+ tableName + " where cAppID=? and cAccount=? limit 1";

	/**
	 * 查询第三方消息最近更新时间
	 */
	private static final String sqlSelectLatest = "select max(dSendTime) time from "
			+ tableName;

	/**
	 * 查询各个应用的未读总数
	 */
	private static final String sqlSelectAppIDUnread = "select cAppID, sum(iUnreadCount) UnreadCount from "
			+ tableName + " group by cAppID";

	/**
	 * 保存消息联信息
	 * 
	 * @param maList
	 * @return 如果有更新的消息, 返回TRUE, 否则返回FALSE
	 */
	public boolean SaveMaMessage(List<MaMessageContract> maList) {
		// Returns true only if at least one message was inserted and no exception occurred.
		boolean result = false;
		if (maList == null || maList.size() == 0)
			return false;

		// Holds the list positions of skipped messages, so the caller's list can be trimmed after
		// the transaction ends.
		List<Integer> discards = new ArrayList<Integer>();
		DBAdapter database = this.getDatabase();
		database.beginTransaction();
		try {
			for (int i = 0; i < maList.size(); i++) {
				ContentValues values = new ContentValues();
				MaMessageContract contract = maList.get(i);
				// 如果AppName为空，或者消息ID已存在
				if (MaAppList.AppNameMap.get(contract.AppId) == null
						|| isMessageExists(contract.MessageID, database)) {
					// 不做任何保存
					discards.add(i);
					continue;
				}

				// The parsed Date is set only on the in-memory contract; the table stores the
				// original string.
				contract.SendTime = covertStringToDate(contract.SendTimeStr);
				values.put("uidID", contract.MessageID);
				values.put("cAppID", contract.AppId);
				values.put("cAccount", contract.Account);
				values.put("cMsgTitle", contract.MsgTitle);
				values.put("iMsgType", contract.MsgType);
				values.put("cTaskID", contract.MsgTaskId);
				values.put("cFromUserID", contract.FromUserId);
				values.put("cAccountName", contract.AccountName);
				values.put("dSendTime", contract.SendTimeStr);
				values.put("iUnreadCount", contract.UnreadCount);
				// Deleting any earlier row for the same app and account before inserting keeps
				// exactly one latest row per pair.
				database.delete(tableName, "cAppID=? and cAccount=?",
						new String[] { contract.AppId, contract.Account });
				database.insert(tableName, null, values);
				result = true;
			}

			// Reached only if every message was handled without an exception.
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			// After an exception the transaction ends without being marked successful, and the
			// method reports false.
			Log.e("saveMaMessage", ex.getMessage());
			result = false;
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}

		// 从列表中移除未保存的消息(倒序按下标移除)
		if (discards.size() > 0) {
			// Removing from the highest position down keeps the lower positions valid. With
			// discards [1, 3], position 3 goes first, then 1; going upward would shift the old
			// item 3 to position 2. intValue() selects remove(int) rather than remove(Object).
			for (int j = discards.size() - 1; j >= 0; j--) {
				maList.remove(discards.get(j).intValue());
			}
		}

		return result;
	}

	/**
	 * 根据appID查询消息列表
	 * 
	 * @param appID
	 * @return
	 */
	public List<RecentMsgEntity> getMaMessageContractsListByAppId(String appID) {
		DBAdapter database = this.getDatabase();
		List<RecentMsgEntity> list = new ArrayList<RecentMsgEntity>();
		try {
			Cursor cursor = database.rawQuery(sqlSelectMsgByAppId,
					new String[] { appID });

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int cTaskIDIndex = cursor.getColumnIndex("cTaskID");
					int cMsgTitleIndex = cursor.getColumnIndex("cMsgTitle");
					int iMsgTypeIndex = cursor.getColumnIndex("iMsgType");
					int dSendTimeIndex = cursor.getColumnIndex("dSendTime");
					int cAccountIndex = cursor.getColumnIndex("cAccount");
					int cAccountNameIndex = cursor
							.getColumnIndex("cAccountName");
					int iUnreadCountIndex = cursor
							.getColumnIndex("iUnreadCount");

					do {
						RecentMsgEntity contact = new RecentMsgEntity();
						// The display name puts the part after "@" in brackets, or the whole
						// account if there is no "@". For example, account "abc@001" with name N
						// gives "[001]N".
						contact.chatId = cursor.getString(cAccountIndex);
						String no = contact.chatId;
						String[] nos = contact.chatId.split("@");
						if (nos.length > 1) {
							no = nos[1];
						}
						contact.Name = String.format("[%1$s]%2$s", no,
								cursor.getString(cAccountNameIndex));
						contact.lastMsg = cursor.getString(cMsgTitleIndex);
						// Every entry gets the icon mapped to this appID, and time falls back to
						// the current time when the stored string cannot be parsed.
						contact.photoId = Utils.getDrawableId(this.context,
								MaAppList.AppPhotoMap.get(appID));
						contact.time = covertStringToDate(cursor
								.getString(dSendTimeIndex));
						contact.unreadMsgCount = cursor
								.getInt(iUnreadCountIndex);
						// The task id and message type are passed on through AdditionalKey and
						// AdditionalType.
						contact.AdditionalKey = cursor.getString(cTaskIDIndex);
						contact.AdditionalType = cursor
								.getInt(iMsgTypeIndex);
						list.add(contact);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

		} catch (Exception ex) {
			Log.e("getMaMessage", ex.getMessage());
		}
		return list;
	}

	/**
	 * 取得消息中心信息
	 * 
	 * @param appId
	 * @param account
	 * @return
	 */
	public MaMessageContract getMaMessageContract(String appId, String account) {
		if (appId == null || account == null) {
			return null;
		} else {
			try {
				DBAdapter database = getDatabase();
				Cursor cursor = database.rawQuery(sqlSelectMsgByAppIdAndAccount,
						new String[] { appId, account });
				if (cursor != null) {
					// A fresh contract is made even when no row matches, so the check on Account
					// below decides the result: no row, or a row whose cAccount is null, gives
					// null.
					MaMessageContract contract = new MaMessageContract();
					if (cursor.moveToFirst()) {
						int cTaskIDIndex = cursor.getColumnIndex("cTaskID");
						int cMsgTitleIndex = cursor.getColumnIndex("cMsgTitle");
						int iMsgTypeIndex = cursor.getColumnIndex("iMsgType");
						int cAccountIndex = cursor.getColumnIndex("cAccount");
						int cAccountNameIndex = cursor
								.getColumnIndex("cAccountName");
						contract.Account = cursor.getString(cAccountIndex);
						contract.AccountName = cursor.getString(cAccountNameIndex);
						contract.MsgTitle = cursor.getString(cMsgTitleIndex);
						contract.MsgTaskId = cursor.getString(cTaskIDIndex);
						contract.MsgType = cursor.getInt(iMsgTypeIndex);

					}
					cursor.close();
					if (contract.Account != null) {
						return contract;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				Log.e("getMaMessageContract", e.getMessage());
				return null;
			}
		}
	}

	/**
	 * 根据条件洗掉第三方消息信息
	 * 
	 * @param appId
	 * @param account
	 */
	public void deleteMaMessage(String appId, String account) {
		if (appId == null || appId.length() == 0) {
			return;
		}
		try {
			DBAdapter database = this.getDatabase();
			// A null account widens the delete to every row of the app. An empty appId returns
			// before any SQL runs.
			String sql = "delete from " + tableName + " where cAppID=? ";
			String[] param = new String[] { appId };
			if (account != null) {
				sql += " and cAccount=?";
				param = new String[] { appId, account };
			}
			database.execSQL(sql, param);
		} catch (Exception e) {
			Log.d("MaMessageData", e.getMessage());
		}
	}

	/**
	 * 查询各应用的未读消息数
	 * 
	 * @return
	 */
	public HashMap<String, Integer> getAppIdUnreadCount() {
		DBAdapter database = this.getDatabase();
		HashMap<String, Integer> appUnreadCount = new HashMap<String, Integer>();
		try {
			// Sums iUnreadCount per app, so an app with several accounts gets one combined total.
			Cursor cursor = database.rawQuery(sqlSelectAppIDUnread, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int cAppID = cursor.getColumnIndex("cAppID");
					int unreadCount = cursor.getColumnIndex("UnreadCount");
					do {
						appUnreadCount.put(cursor.getString(cAppID),
								cursor.getInt(unreadCount));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			Log.e("getAppIdUnreadCount", ex.getMessage());
		}
		return appUnreadCount;
	}

	/**
	 * 查询第三方消息最近更新时间, 查询不到返回默认值
	 * 
	 * @return
	 */
	public String getLatestUpdateTime() {
		DBAdapter database = this.getDatabase();
		// Kept when the table is empty: max() then returns a single row whose value is null, so
		// the fixed default is used.
		String result = "2012-12-23 00:00:00.000";
		try {
			Cursor cursor = database.rawQuery(sqlSelectLatest, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						String updateTime = cursor.getString(cursor
								.getColumnIndex("time"));
						if (updateTime != null && updateTime.length() > 0) {
							result = updateTime;
						}
					}
				}
				cursor.close();
			}
		} catch (Exception ex) {
			Log.e("getLatestUpdateTime", ex.getMessage());
		}

		return result;
	}

	/**
	 * max(0, ...) keeps the counter from going negative; for example, a count of 2 with num -5
	 * becomes 0.
	 */
	private static final String sqlAddUnreadCount = "update " + tableName
			+ " set iUnreadCount=max(0,iUnreadCount + ?) where cAppID=? and cAccount=?";

	/**
	 * 根据消息通道和账户给未读消息+或-若干条
	 * 
	 * @param appId
	 * @param cAccount
	 * @param num
	 */
	public void addUnreadCount(String appId, String cAccount, int num) {
		// Any exception is discarded, so a failed update leaves the counter unchanged without
		// notice.
		try {
			DBAdapter database = getDatabase();
			database.execSQL(sqlAddUnreadCount, new Object[] { num, appId,
					cAccount });
		} catch (Exception ex) {

		}
	}

	/**
	 * 是否已经有过同样的消息
	 * 
	 * @param messageId
	 * @param adapter
	 * @return
	 */
	public boolean isMessageExists(String messageId, DBAdapter adapter) {
		if (messageId == null || messageId.length() == 0) {
			return false;
		}
		// A null adapter falls back to a fresh getDatabase() call. SaveMaMessage passes its own
		// adapter so the check sees its transaction.
		DBAdapter database = adapter == null ? getDatabase() : adapter;
		Cursor cursor = database.rawQuery(sqlCheckMsgExist,
				new String[] { messageId });
		// Any matching row counts; the query only selects the constant 1.
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}

		return exists;
	}

	/**
	 * 转换日期
	 * 
	 * @param s
	 * @return
	 */
	private Date covertStringToDate(String s) {
		// At least 19 characters are needed, the length of "yyyy-MM-dd HH:mm:ss". Shorter, null or
		// unparsable input returns the current time rather than null.
		if (s != null && s.length() > 18) {
			try {
				return format.parse(s);
			} catch (Exception ex) {
				Log.e("formatDate", ex.getMessage());
			}
		}
		return new Date();
	}
}
