package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMsgReadStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatSimpleInfoContact;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chats kept on the device (ECE_UTU_ChatInfo), their messages (ECE_UTU_MsgRecord) and the
 * people they name (ECE_UTU_User): the recent-message list with its unread counts and the chat
 * history.
 */
public class ChatData extends DataAccessBase {
	private static final String TABLE_CHAT = "ECE_UTU_ChatInfo";
	private static final String TABLE_MSG = "ECE_UTU_MsgRecord";
	private static final String TABLE_USER = "ECE_UTU_User";
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/** how many messages a page of the chat history holds */
	private static final int PAGE_SIZE = 15;
	private static final String DOCINFO = "ECE_UTU_DocInfo";

	private DBAdapter database;
	private String chatID;

	/** how many pages of the chat's history initData reads, the latest first */
	public int Page = 1;

	public ChatData(Context context) {
		super(context);
		this.database = getDatabase();
	}

	/**
	 * The data of one chat, whose history initData, getPreData and getNextData read.
	 */
	public ChatData(Context context, String chatID) {
		this(context);
		this.chatID = chatID;
	}

	public void close() {
		// The database is shared by the module and stays open.
	}

	/** a time as the messages keep it: yyyy-MM-dd HH:mm:ss.SSS */
	public String getDateStr(Date date) {
		return formatDate(date);
	}

	static String formatDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	static Date parseDate(String text) {
		if (Utils.isNullOrEmpty(text))
			return null;
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The chat of two users: the same for both sides, whichever writes first.
	 */
	public String createChatID(String userID1, String userID2) {
		String a = userID1 == null ? "" : userID1.toLowerCase(Locale.US);
		String b = userID2 == null ? "" : userID2.toLowerCase(Locale.US);
		return a.compareTo(b) <= 0 ? a + "," + b : b + "," + a;
	}

	private String queryString(String sql, String[] args) {
		Cursor cursor = database.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The chat's ID when it is kept, else null.
	 */
	public String getChatID(String chatID) {
		return queryString("select cID from " + TABLE_CHAT + " where cID=?", new String[] { chatID });
	}

	/**
	 * The first kept chat of a chat type (4: the broadcasts), else null.
	 */
	public String getChatID(int chatType) {
		return queryString("select cID from " + TABLE_CHAT + " where iChatType=? order by _id",
				new String[] { String.valueOf(chatType) });
	}

	public boolean isExistChatInfo(String chatID) {
		return getChatID(chatID) != null;
	}

	private ChatInfoContract readChatInfo(Cursor cursor) {
		ChatInfoContract chat = new ChatInfoContract();
		chat.ChatID = cursor.getString(cursor.getColumnIndex("cID"));
		chat.ChatName = cursor.getString(cursor.getColumnIndex("cName"));
		chat.ChatType = cursor.getInt(cursor.getColumnIndex("iChatType"));
		chat.setUsers(cursor.getString(cursor.getColumnIndex("cUsers")));
		chat.setUsersRoles(cursor.getString(cursor.getColumnIndex("cUserRoles")));
		chat.ContactTime = parseDate(cursor.getString(cursor.getColumnIndex("tContactTime")));
		chat.LastMessage = cursor.getString(cursor.getColumnIndex("cLastMessage"));
		chat.UnReadMsgCount = cursor.getInt(cursor.getColumnIndex("iUnRead"));
		chat.SuperManager = cursor.getString(cursor.getColumnIndex("cSuperManager"));
		chat.IsCollected = cursor.getInt(cursor.getColumnIndex("bIsCollected")) == 1;
		return chat;
	}

	public ChatInfoContract getChatInfo(String chatID) {
		Cursor cursor = database.rawQuery("select * from " + TABLE_CHAT + " where cID=?", new String[] { chatID });
		try {
			return cursor.moveToFirst() ? readChatInfo(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	private List<ChatInfoContract> readChatInfos(String sql, String[] args) {
		List<ChatInfoContract> list = new ArrayList<ChatInfoContract>();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			while (cursor.moveToNext())
				list.add(readChatInfo(cursor));
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The recent-message list: the kept chats not taken off it, the latest contact first.
	 */
	public List<ChatInfoContract> getChatInfos() {
		return readChatInfos("select * from " + TABLE_CHAT + " where ifnull(iIsRemove,0)=0 order by tContactTime desc", null);
	}

	/**
	 * The chats of the recent-message list whose name or last message holds the text.
	 */
	public List<ChatInfoContract> queryChatInfos(String text) {
		String like = "%" + (text == null ? "" : text) + "%";
		return readChatInfos("select * from " + TABLE_CHAT + " where ifnull(iIsRemove,0)=0 and (cName like ? or cLastMessage like ?)"
				+ " order by tContactTime desc", new String[] { like, like });
	}

	/**
	 * Takes the chat off the recent-message list (its history stays); its next message brings it
	 * back.
	 */
	public void removeRecentChatInfo(String chatID) {
		ContentValues cv = new ContentValues();
		cv.put("iIsRemove", 1);
		cv.put("iUnRead", 0);
		database.update(TABLE_CHAT, cv, "cID=?", new String[] { chatID });
	}

	/**
	 * The voucher that a discussion about it was started from, else null.
	 */
	public VoucherInfoContract getDocChatInfo(String chatID) {
		Cursor cursor = database.rawQuery("select * from " + DOCINFO + " where cUID=?", new String[] { chatID });
		try {
			if (!cursor.moveToFirst())
				return null;
			VoucherInfoContract voucher = new VoucherInfoContract();
			voucher.ID = cursor.getString(cursor.getColumnIndex("cID"));
			voucher.Code = cursor.getString(cursor.getColumnIndex("cCode"));
			voucher.Name = cursor.getString(cursor.getColumnIndex("cName"));
			voucher.DocType = cursor.getString(cursor.getColumnIndex("cDocType"));
			voucher.ContentByte = cursor.getBlob(cursor.getColumnIndex("cContent"));
			voucher.SummaryInfo = cursor.getString(cursor.getColumnIndex("cSummaryInfo"));
			voucher.SystemIdentifier = cursor.getString(cursor.getColumnIndex("cSystemIdentifier"));
			voucher.CreateBy = cursor.getString(cursor.getColumnIndex("cCreateBy"));
			voucher.GouopID = new GroupIDContract();
			voucher.GouopID.UID = chatID;
			voucher.GouopID.Name = cursor.getString(cursor.getColumnIndex("cDisplayName"));
			return voucher;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The chat with its member list.
	 */
	public ChatInfoContract getUsers(String chatID) {
		return getChatInfo(chatID);
	}

	public void insertChatInfo(ChatInfoContract chat) {
		ContentValues cv = new ContentValues();
		cv.put("cID", chat.ChatID);
		cv.put("iChatType", chat.ChatType);
		cv.put("cName", chat.ChatName);
		cv.put("cUsers", chat.getUsersStr());
		cv.put("cUserRoles", chat.getUsersRoleStr());
		cv.put("tContactTime", formatDate(chat.ContactTime == null ? new Date() : chat.ContactTime));
		cv.put("cLastMessage", chat.LastMessage);
		cv.put("iUnRead", chat.UnReadMsgCount);
		cv.put("cSuperManager", chat.SuperManager);
		cv.put("bIsCollected", chat.IsCollected ? 1 : 0);
		cv.put("iIsRemove", 0);
		if (isExistChatInfo(chat.ChatID))
			database.update(TABLE_CHAT, cv, "cID=?", new String[] { chat.ChatID });
		else
			database.insert(TABLE_CHAT, null, cv);
	}

	/**
	 * Stores what the contract holds (name, users, last message, time, manager); fields it leaves
	 * empty keep their values.
	 */
	public void updateChatInfo(ChatInfoContract chat) {
		ContentValues cv = new ContentValues();
		if (chat.ChatName != null)
			cv.put("cName", chat.ChatName);
		if (chat.Users != null && chat.Users.size() > 0)
			cv.put("cUsers", chat.getUsersStr());
		if (chat.LastMessage != null)
			cv.put("cLastMessage", chat.LastMessage);
		if (chat.ContactTime != null) {
			cv.put("tContactTime", formatDate(chat.ContactTime));
			cv.put("iIsRemove", 0);
		}
		if (chat.SuperManager != null)
			cv.put("cSuperManager", chat.SuperManager);
		if (cv.size() > 0)
			database.update(TABLE_CHAT, cv, "cID=?", new String[] { chat.ChatID });
	}

	public void updateChatInfo(ChatSimpleInfoContact chat) {
		ContentValues cv = new ContentValues();
		if (chat.ChatName != null)
			cv.put("cName", chat.ChatName);
		if (chat.Users != null && chat.Users.size() > 0)
			cv.put("cUsers", chat.getUsersStr());
		if (chat.UpdateTime != null)
			cv.put("tContactTime", formatDate(chat.UpdateTime));
		cv.put("bIsCollected", chat.IsCollected ? 1 : 0);
		database.update(TABLE_CHAT, cv, "cID=?", new String[] { chat.ChatID });
	}

	/**
	 * The names and members of discussion groups, as the server answers them.
	 */
	public void updateChatInfoList(List<ContactGroupInfo> groups) {
		for (ContactGroupInfo group : groups) {
			ChatInfoContract chat = new ChatInfoContract();
			chat.ChatID = group.ID;
			chat.ChatName = group.Name;
			if (group.Users != null)
				chat.Users = group.Users;
			updateChatInfo(chat);
		}
	}

	/**
	 * A discussion group's chat (a voucher's, type 3, or a plain one, 2), named after it, with its
	 * users, and its document information.
	 */
	public void insertDisChatInfo(VoucherInfoContract voucher, String lastMessage) {
		ChatInfoContract chat = new ChatInfoContract();
		chat.ChatID = voucher.GouopID.UID;
		chat.ChatName = Utils.isNullOrEmpty(voucher.GouopID.Name) ? voucher.Name : voucher.GouopID.Name;
		chat.ChatType = voucher.GouopID.GroupType == GroupTypeEnum.Voucher ? ChatInfoType.DocDiscussion : ChatInfoType.Discussion;
		if (voucher.Users != null)
			chat.Users = voucher.Users;
		chat.SuperManager = voucher.SuperManager;
		chat.IsCollected = voucher.IsCollected;
		chat.LastMessage = lastMessage;
		chat.ContactTime = new Date();
		// one transaction, so that no reader finds the chat without its document information
		database.beginTransaction();
		try {
			insertChatInfo(chat);
			ContentValues cv = new ContentValues();
			cv.put("cUID", chat.ChatID);
			cv.put("cID", voucher.ID);
			cv.put("cCode", voucher.Code);
			cv.put("cName", voucher.Name);
			cv.put("cDocType", voucher.DocType);
			cv.put("cContent", voucher.ContentByte);
			cv.put("cSummaryInfo", voucher.SummaryInfo);
			cv.put("cSystemIdentifier", voucher.SystemIdentifier);
			cv.put("cCreateBy", voucher.CreateBy);
			cv.put("cDisplayName", chat.ChatName);
			cv.put("dCreateTime", formatDate(chat.ContactTime));
			database.delete(DOCINFO, "cUID=?", new String[] { chat.ChatID });
			database.insert(DOCINFO, null, cv);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void updateChatContactTime(String chatID) {
		ContentValues cv = new ContentValues();
		cv.put("tContactTime", formatDate(new Date()));
		database.update(TABLE_CHAT, cv, "cID=?", new String[] { chatID });
	}

	public void setDiscussionCollected(String chatID, int collected) {
		ContentValues cv = new ContentValues();
		cv.put("bIsCollected", collected);
		database.update(TABLE_CHAT, cv, "cID=?", new String[] { chatID });
	}

	/**
	 * Removes the chat and its messages.
	 */
	public void delChatInfo(String chatID) {
		database.delete(TABLE_MSG, "cChatID=?", new String[] { chatID });
		database.delete(TABLE_CHAT, "cID=?", new String[] { chatID });
	}

	public int getUnReadMsgCount(String chatID) {
		String count = queryString("select iUnRead from " + TABLE_CHAT + " where cID=?", new String[] { chatID });
		return count == null ? 0 : Integer.parseInt(count);
	}

	/**
	 * Sets the unread count; a read time, when given, is kept as the chat's last read time.
	 */
	public void setUnReadCount(String chatID, int count, String lastReadTimeStr) {
		ContentValues cv = new ContentValues();
		cv.put("iUnRead", count);
		if (lastReadTimeStr != null)
			cv.put("dLastReadTime", lastReadTimeStr);
		database.update(TABLE_CHAT, cv, "cID=?", new String[] { chatID });
	}

	public void addUnReadCount(String chatID, int count) {
		database.execSQL("update " + TABLE_CHAT + " set iUnRead=ifnull(iUnRead,0)+? where cID=?",
				new Object[] { count, chatID });
	}

	/**
	 * The chat is read: no unread messages; for a chat (not the broadcasts) the time it was read
	 * is kept.
	 */
	public void clearUnreadCount(String chatID, boolean keepReadTime) {
		setUnReadCount(chatID, 0, keepReadTime ? formatDate(new Date()) : null);
	}

	public String getLastReadTimeStr(String chatID) {
		return queryString("select dLastReadTime from " + TABLE_CHAT + " where cID=?", new String[] { chatID });
	}

	/**
	 * Read states kept while offline, to send when the connection comes back. Read states are sent
	 * as the chat is read, so none wait here.
	 */
	public List<ChatMsgReadStateContract> getOfflineReadStates() {
		return new ArrayList<ChatMsgReadStateContract>();
	}

	/**
	 * The time of the latest kept message, as the synchronisation asks from.
	 */
	public String getLastContractDate() {
		return queryString("select max(dTimeSended) from " + TABLE_MSG, null);
	}

	public long insert(ChatMsgContact msg) {
		return insert(msg, false);
	}

	/**
	 * Keeps a message; a message in several parts (text and pictures) is kept part by part under
	 * one UID. A whole message whose UID is kept already (a handler keeps it before the message
	 * helper does, a sync brings it again) is not kept twice: the kept row's id is returned.
	 */
	public long insert(ChatMsgContact msg, boolean isPart) {
		if (!isPart && msg.UID != null) {
			Cursor kept = database.rawQuery("select _id from " + TABLE_MSG + " where cUid=?", new String[] { msg.UID });
			try {
				if (kept.moveToFirst())
					return kept.getLong(0);
			} finally {
				kept.close();
			}
		}
		ContentValues cv = new ContentValues();
		cv.put("cChatID", msg.ChatID);
		cv.put("dTimeSended", formatDate(msg.TimeSended == null ? new Date() : msg.TimeSended));
		cv.put("cText", msg.Text);
		cv.put("iMsgType", msg.MsgType);
		cv.put("iMsgStyle", msg.MsgStyle);
		cv.put("cToUserID", msg.ToUserID);
		cv.put("cFromUserID", msg.FromUserID);
		cv.put("iMessageState", msg.MessageState);
		cv.put("iSendedState", msg.SendedState == null ? MessageSendedStateEnum.Sucessed.ordinal() : msg.SendedState.ordinal());
		cv.put("cUid", msg.UID);
		cv.put("iMsgActionType", msg.MsgActionType);
		return database.insert(TABLE_MSG, null, cv);
	}

	private ChatMsgContact readMsg(Cursor cursor) {
		ChatMsgContact msg = new ChatMsgContact();
		msg.Id = cursor.getLong(cursor.getColumnIndex("_id"));
		msg.ChatID = cursor.getString(cursor.getColumnIndex("cChatID"));
		msg.TimeSendedStr = cursor.getString(cursor.getColumnIndex("dTimeSended"));
		msg.TimeSended = parseDate(msg.TimeSendedStr);
		msg.Text = cursor.getString(cursor.getColumnIndex("cText"));
		msg.MsgType = cursor.getInt(cursor.getColumnIndex("iMsgType"));
		msg.MsgStyle = cursor.getInt(cursor.getColumnIndex("iMsgStyle"));
		msg.ToUserID = cursor.getString(cursor.getColumnIndex("cToUserID"));
		msg.FromUserID = cursor.getString(cursor.getColumnIndex("cFromUserID"));
		msg.MessageState = cursor.getInt(cursor.getColumnIndex("iMessageState"));
		msg.SendedState = MessageSendedStateEnum.values()[cursor.getInt(cursor.getColumnIndex("iSendedState"))];
		msg.UID = cursor.getString(cursor.getColumnIndex("cUid"));
		msg.MsgActionType = cursor.getInt(cursor.getColumnIndex("iMsgActionType"));
		return msg;
	}

	private List<ChatMsgContact> readMsgs(String sql, String[] args) {
		List<ChatMsgContact> list = new ArrayList<ChatMsgContact>();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			while (cursor.moveToNext())
				list.add(readMsg(cursor));
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The chat's latest messages, Page pages of them, the latest first: the chat is shown, so it
	 * has no unread messages any more.
	 */
	public List<ChatMsgContact> initData() {
		clearUnreadCount(chatID, true);
		return readMsgs("select * from " + TABLE_MSG + " where cChatID=? order by dTimeSended desc, _id desc limit ?",
				new String[] { chatID, String.valueOf(Page * PAGE_SIZE) });
	}

	/**
	 * The chat's messages after the given one (later, or as late with a higher id), the latest
	 * first.
	 */
	public List<ChatMsgContact> getNextData(Date date, long id) {
		String time = formatDate(date);
		return readMsgs("select * from " + TABLE_MSG + " where cChatID=? and (dTimeSended>? or (dTimeSended=? and _id>?))"
				+ " order by dTimeSended desc, _id desc", new String[] { chatID, time, time, String.valueOf(id) });
	}

	/**
	 * The id of the latest message of the chat before the time, 0 when there is none.
	 */
	public long getPreData(Date date) {
		String id = queryString("select _id from " + TABLE_MSG + " where cChatID=? and dTimeSended<? order by dTimeSended desc, _id desc limit 1",
				new String[] { chatID, formatDate(date) });
		return id == null ? 0 : Long.parseLong(id);
	}

	public void delMsg(long id) {
		database.delete(TABLE_MSG, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Removes the chat's messages sent between the two times (both included).
	 */
	public void delMsg(String chatID, String fromTime, String toTime) {
		database.delete(TABLE_MSG, "cChatID=? and dTimeSended>=? and dTimeSended<=?", new String[] { chatID, fromTime, toTime });
	}

	/**
	 * The texts of the voice messages between the two times that were played already.
	 */
	public List<String> getReadedAudioMsgs(String chatID, String fromTime, String toTime) {
		List<String> texts = new ArrayList<String>();
		for (ChatMsgContact msg : readMsgs("select * from " + TABLE_MSG + " where cChatID=? and iMsgStyle=2 and iMessageState=1"
				+ " and dTimeSended>=? and dTimeSended<=?", new String[] { chatID, fromTime, toTime }))
			texts.add(msg.Text);
		return texts;
	}

	/**
	 * The message (a voice message) was played.
	 */
	public void updateMessageState(String id) {
		ContentValues cv = new ContentValues();
		cv.put("iMessageState", 1);
		database.update(TABLE_MSG, cv, "_id=?", new String[] { id });
	}

	/**
	 * The server's answer to a sent message: with its time the message was sent (and takes that
	 * time), without one it failed.
	 */
	public void updateMsgSendedState(long id, String serverTime) {
		ContentValues cv = new ContentValues();
		if (Utils.isNullOrEmpty(serverTime)) {
			cv.put("iSendedState", MessageSendedStateEnum.fial.ordinal());
		} else {
			cv.put("iSendedState", MessageSendedStateEnum.Sucessed.ordinal());
			cv.put("dTimeSended", serverTime);
		}
		database.update(TABLE_MSG, cv, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The chat's messages still being sent failed (the connection went).
	 */
	public void updateMsgSendedStateToFail(String chatID) {
		ContentValues cv = new ContentValues();
		cv.put("iSendedState", MessageSendedStateEnum.fial.ordinal());
		database.update(TABLE_MSG, cv, "cChatID=? and iSendedState=?",
				new String[] { chatID, String.valueOf(MessageSendedStateEnum.Sending.ordinal()) });
	}

	public void deleteMsgByUID(String uid) {
		database.delete(TABLE_MSG, "cUid=?", new String[] { uid });
	}

	public void updateMsgText(long id, String text) {
		ContentValues cv = new ContentValues();
		cv.put("cText", text);
		database.update(TABLE_MSG, cv, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The text a system message shows: the one it came with.
	 */
	public String getSysMsg(ChatMsgContact msg) {
		return msg.Text;
	}

	public PersonInfo getPersonInfo(String userID) {
		Cursor cursor = database.rawQuery("select * from " + TABLE_USER + " where cID=?", new String[] { userID });
		try {
			if (!cursor.moveToFirst())
				return null;
			PersonInfo person = new PersonInfo();
			person.UserId = userID;
			person.UserName = cursor.getString(cursor.getColumnIndex("cName"));
			person.Dept = cursor.getString(cursor.getColumnIndex("cDept"));
			person.UserEmail = cursor.getString(cursor.getColumnIndex("cEmail"));
			person.UserCode = cursor.getString(cursor.getColumnIndex("cCode"));
			person.Phone = cursor.getString(cursor.getColumnIndex("cPhone"));
			person.JobRank = cursor.getString(cursor.getColumnIndex("cJobBank"));
			person.DeptCode = cursor.getString(cursor.getColumnIndex("cDeptCode"));
			person.SystemCode = cursor.getString(cursor.getColumnIndex("cSystemCode"));
			person.Additional = cursor.getString(cursor.getColumnIndex("cAdditional"));
			// 0 an operator, 1 a personal user, as the organisation's people are kept (PublicGroupData)
			person.UserType = cursor.getInt(cursor.getColumnIndex("iUserType")) == 1 ? UserTypeEnum.Personal : UserTypeEnum.Operator;
			person.CustomInfo = new PersonCustomInfo();
			person.CustomInfo.PhotoType = cursor.getInt(cursor.getColumnIndex("iPhotoType"));
			String photoName = cursor.getString(cursor.getColumnIndex("cPhotoName"));
			if (photoName != null)
				person.CustomInfo.PhotoName = photoName;
			String signature = cursor.getString(cursor.getColumnIndex("cSignature"));
			if (signature != null)
				person.CustomInfo.Signature = signature;
			return person;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The person's photo as it is kept, else the default photo (a person not kept yet).
	 */
	public PersonCustomInfo getPersonCustomInfo(String userID) {
		PersonInfo person = getPersonInfo(userID);
		if (person != null)
			return person.CustomInfo;
		PersonCustomInfo unknown = new PersonCustomInfo();
		unknown.UserId = userID;
		return unknown;
	}

	private ContentValues personValues(PersonInfo person) {
		ContentValues cv = new ContentValues();
		cv.put("cID", person.UserId);
		cv.put("cName", person.UserName);
		cv.put("cDept", person.Dept);
		cv.put("cEmail", person.UserEmail);
		cv.put("cCode", person.UserCode);
		cv.put("cPhone", person.Phone);
		cv.put("cJobBank", person.JobRank);
		cv.put("cDeptCode", person.DeptCode);
		cv.put("cSystemCode", person.SystemCode);
		cv.put("cAdditional", person.Additional);
		cv.put("iUserType", person.UserType == UserTypeEnum.Personal ? 1 : 0);
		if (person.CustomInfo != null) {
			cv.put("iPhotoType", person.CustomInfo.PhotoType);
			cv.put("cPhotoName", person.CustomInfo.PhotoName);
		}
		cv.put("dModifyTime", formatDate(person.ModifyTime));
		return cv;
	}

	public void insertUserInfo(PersonInfo person) {
		if (person == null)
			return;
		if (getPersonInfo(person.UserId) != null)
			updateUserInfo(person);
		else
			database.insert(TABLE_USER, null, personValues(person));
	}

	public void updateUserInfo(PersonInfo person) {
		if (person == null)
			return;
		database.update(TABLE_USER, personValues(person), "cID=?", new String[] { person.UserId });
	}

	public void updatePersonInfoList(List<PersonInfo> persons) {
		for (PersonInfo person : persons)
			insertUserInfo(person);
	}

	// ---- for the contacts, search and settings screens ----

	/**
	 * The people kept whose name or code holds the text.
	 */
	public List<PersonInfo> queryPersonInfo(String text) {
		return queryPersonInfo(text, false);
	}

	/**
	 * The people kept whose name or code holds the text, by name when byName is set.
	 */
	public List<PersonInfo> queryPersonInfo(String text, boolean byName) {
		String like = "%" + (text == null ? "" : text) + "%";
		List<String> ids = new ArrayList<String>();
		Cursor cursor = database.rawQuery("select cID from " + TABLE_USER + " where cName like ? or cCode like ?"
				+ (byName ? " order by cName" : ""), new String[] { like, like });
		try {
			while (cursor.moveToNext())
				ids.add(cursor.getString(0));
		} finally {
			cursor.close();
		}
		List<PersonInfo> persons = new ArrayList<PersonInfo>();
		for (String id : ids)
			persons.add(getPersonInfo(id));
		return persons;
	}

	/**
	 * The kept chats whose name holds the text.
	 */
	public List<ChatInfoContract> queryChatInfosByKey(String text) {
		String like = "%" + (text == null ? "" : text) + "%";
		return readChatInfos("select * from " + TABLE_CHAT + " where cName like ? order by tContactTime desc", new String[] { like });
	}

	public int getPersonCount() {
		Cursor cursor = database.rawQuery("select count(*) from " + TABLE_USER, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The recent-message list emptied: every chat taken off it. */
	public boolean deleteAllChatInfo() {
		ContentValues cv = new ContentValues();
		cv.put("iIsRemove", 1);
		cv.put("iUnRead", 0);
		database.update(TABLE_CHAT, cv, null, null);
		return true;
	}

	/** Every chat's messages deleted. */
	public boolean deleteAllHistory() {
		database.delete(TABLE_MSG, null, null);
		return true;
	}

	public void updatePersonSignature(String userID, String signature, Date modifyTime) {
		ContentValues cv = new ContentValues();
		cv.put("cSignature", signature);
		cv.put("dModifyTime", formatDate(modifyTime));
		database.update(TABLE_USER, cv, "cID=?", new String[] { userID });
	}

	public void updatePersonCustomInfo(String userID, PersonCustomInfo info, Date modifyTime) {
		ContentValues cv = new ContentValues();
		cv.put("iPhotoType", info.PhotoType);
		cv.put("cPhotoName", info.PhotoName);
		cv.put("cSignature", info.Signature);
		cv.put("dModifyTime", formatDate(modifyTime));
		database.update(TABLE_USER, cv, "cID=?", new String[] { userID });
	}
}
