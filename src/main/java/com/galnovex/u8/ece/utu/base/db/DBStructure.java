/*
 * Holds the SQLite schema for the local message store as literal SQL. getDatabaseStructure returns
 * the full set of CREATE TABLE IF NOT EXISTS statements. getNewStructureToCreateTable and
 * getNewStructureToAddFields take the schema version a stored database was built with and return
 * only the statements tied to higher version thresholds. Both compare that version against fixed
 * thresholds and prepend matching statements, so each returned list runs from the lowest threshold
 * to the highest. Every member is a static constant or a static method with no shared mutable
 * state, so calls need no particular order.
 */
package com.galnovex.u8.ece.utu.base.db;

import java.util.ArrayList;

public class DBStructure {

	public static final String DBNAME = "msg.db";
	public static final int DBVERSION = 13;

	// 聊天配置
	private static final String CHTAINFO = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_ChatInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "iChatType NUMERIC, " + "cID nvarchar(150) UNIQUE NOT NULL, "
			+ "cName nvarchar(200), cUsers nvarchar(1500),"
			+ "cUserRoles nvarchar(1000)," + "tContactTime datetime,"
			+ "cLastMessage TEXT," + "iUnRead NUMERIC,"
			+ " cSuperManager nvarchar(100),iIsRemove INTEGER,"
			+ "iReadCount NUMERIC, " + "dLastReadTime datetime,"
			+ "bIsCollected INTEGER)";

	// 消息记录
	private static final String MSGRECORD = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_MsgRecord"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cChatID nvarchar(150) NOT NULL, "
			+ "dTimeSended datetime NOT NULL, cText TEXT,"
			+ "iMsgType NUMERIC,iMsgStyle NUMERIC,"
			+ "cToUserID nvarchar(100),cFromUserID nvarchar(100),"
			+ "iMessageState INTEGER,iSendedState INTEGER,cUid nvarchar(100),"
			+ "iMsgActionType INTEGER default(0))";

	// 手机端获取文件内容存储的位置
	private static final String DOCINFO = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_DocInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cCode NVARCHAR(20),cUID NVARCHAR(100),"
			+ "cContent BLOB,cDocType NVARCHAR(20),"
			+ "cFileName NVARCHAR(20),cName NVARCHAR(50),"
			+ "iGroupType NUMERIC,cID NVARCHAR(40),cSummaryInfo TEXT,"
			+ "dCreateTime DATETIME,cDisplayName NVARCHAR(40),"
			+ "cCreateBy NVARCHAR(50),cSystemIdentifier NVARCHAR(50),"
			+ "cLocalDisplayName NVARCHAR(40))";

	// 用户表
	private static final String USER = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_User(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cID NVARCHAR(50), " + "cName NVARCHAR(50),"
			+ "cDept NVARCHAR(255)," + "cEmail NVARCHAR(100),"
			+ "cCode NVARCHAR(50)," + "cPhone NVARCHAR(100),"
			+ "cJobBank NVARCHAR(100)," + "cDeptCode NVARCHAR(100),"
			+ "cSystemCode NVARCHAR(20)," + "cAdditional NVARCHAR(100),"
			+ "cHeaderPath NVARCHAR(100), " + "iPhotoType INTEGER, "
			+ "cPhotoName NVARCHAR(100), " + "dModifyTime datetime, "
			+ "iUserType NUMERIC,imgAdditional BLOB,cSignature NVARCHAR(100))";

	// 私有组
	private static final String PRIVATEGROUP = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_PrivateGroup(" + "cID NVARCHAR(100), "
			+ "cName NVARCHAR(100), " + "iOrder INTEGER" + ")";

	// 私有组与人员关系表
	private static final String PRIVATEGROUP_USER = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_PrivateGroup_User ("
			+ "cUserID NVARCHAR(100), cGroupID NVARCHAR(100))";

	// 公有组
	private static final String PUBLICEGROUP = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_PublicGroup(cID NVARCHAR(100), cName NVARCHAR(100))";

	// 组人员关系表
	private static final String GROUPUSER = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_GroupUser(cGroupID NVARCHAR(100), cUserID NVARCHAR(50))";

	// 设置表
	private static final String SETTINGS = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_Settings(cName NVARCHAR(100), cValue NVARCHAR(100))";

	// 公有组版本表
	private static final String PUBLICGROUPVERSION = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_PublicGroupVersion(imgGroupData BLOB, dCreateTime datetime)";

	// 用户版本表
	private static final String USERDATAVERSION = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_UserDataVersion(cName NVARCHAR(100), iVersion INTEGER)";

	// 广播表
	private static final String BROADCAST = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_Broadcast(cID NVARCHAR(50), "
			+ "cFromUserID NVARCHAR(100), cTitle TEXT,"
			+ "cMsg TEXT, dSendTime datetime, dGetTime datetime, "
			+ "iState INTEGER," + "cHyperLink NVARCHAR(500),"
			+ "IsConstraintRead INTEGER default(0))";

	// 部门基本信息表
	private static final String Deptment = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_Deptment(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cID NVARCHAR(50)," + "cCode NVARCHAR(50), "
			+ "cName NVARCHAR(100)," + "cSystemCode NVARCHAR(50),"
			+ "cSupDeptID NVARCHAR(50)," + "cAdditional NVARCHAR(150),"
			+ "iUserCount INTEGER)";

	// 部门-人员对应表
	private static final String USEDEPTRELATION = "CREATE table IF NOT EXISTS "
			+ "ECE_UTU_UserDeptRelation(_id INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ "cDeptID NVARCHAR(50) ," + "cUserCode NVARCHAR(50))";

	// 移动审批待办表
	private static final String MAMESSAGE =

	"create table if not exists ECE_UTU_MaMessage(uidID NVARCHAR(50), "
			+ "cAppID NVARCHAR(100), cAccount NVARCHAR(100), "
			+ "cAccountName NVARCHAR(500), cMsgTitle NVARCHAR(500), "
			+ "iMsgType INTEGER, cTaskID NVARCHAR(100), "
			+ "cFromUserID NVARCHAR(100), dSendTime datetime, "
			+ "iUnreadCount INTEGER)";
	
	// 电话会议表
	private static final String CONFERENCE =
			
			"create table if not exists ECE_UTU_ConferenceMembers(cSessionID NVARCHAR(100), "
				+ "cPhone NVARCHAR(100), cName NVARCHAR(100), "
				+ "dStartTime datetime, dEndTime datetime,"
				+ "cUserID NVARCHAR(100))";
	
	// 广播附件表
	private static final String ATTACHMENT = "create table if not exists UTU_Broadcast_Attachment"
			+ "(uidID NVARCHAR(50),"
			+ "uidBroadcastID NVARCHAR(50),"
			+ "cDisplayName NVARCHAR(500),"
			+ "cFilePath TEXT,"
			+ "iFileSize INTEGER,"
			+ "cStorageType NVARCHAR(50),"
			+ "cFileSHA1 Text)";

	/**
	 * Builds a new array of 17 statements on each call, so a caller may change it without touching
	 * the constants. Each column that the ALTER statements below add already appears in these
	 * CREATE statements, for example cFileSHA1 in the attachment table. IF NOT EXISTS leaves
	 * tables that are already present untouched.
	 */
	public static String[] getDatabaseStructure() {
		String[] values = new String[] { CHTAINFO, MSGRECORD, DOCINFO, USER,
				PRIVATEGROUP, PRIVATEGROUP_USER, PUBLICEGROUP, GROUPUSER,
				SETTINGS, PUBLICGROUPVERSION, USERDATAVERSION, BROADCAST,
				Deptment, USEDEPTRELATION, MAMESSAGE, CONFERENCE, ATTACHMENT };
		return values;
	}

	/*
	 * 数据增量更新 1.在个版本中需要新增的表结构 2.在各个版本中需要新增的字段
	 */

	/**
	 * 新增的表执行
	 */
	public static ArrayList<String> getNewStructureToCreateTable(
			int olddbversion) {
		// Each match is inserted at index 0, so a block checked later, with a lower threshold,
		// lands ahead of those already added. For an olddbversion of 7 all three checks pass: the
		// list is [ATTACHMENT], then [CONFERENCE, ATTACHMENT], then [MAMESSAGE, CONFERENCE,
		// ATTACHMENT]. For 13 the result is only [ATTACHMENT], and for 14 or above it is empty.
		ArrayList<String> newSql = new ArrayList<String>();
		if (olddbversion < 14) {
			newSql.add(0, ATTACHMENT);
		}
		if(olddbversion < 13){
			newSql.add(0, CONFERENCE);
		}
		if (olddbversion < 8) {
			newSql.add(0, MAMESSAGE);
		}

		return newSql;
	}

	/**
	 * 新增的字段执行
	 */
	private static final String Update_8_USER_1 = "ALTER TABLE ECE_UTU_User "
			+ "ADD COLUMN iUserType NUMERIC;";
	/**
	 * Each constant holds one statement and is reached only through getNewStructureToAddFields,
	 * which groups them by the version number in their name.
	 */
	private static final String Update_8_USER_2 = "ALTER TABLE ECE_UTU_User "
			+ "ADD COLUMN imgAdditional BLOB;";
	private static final String Update_8_USER_3 = "ALTER TABLE ECE_UTU_User "
			+ "ADD COLUMN cJobBank NVARCHAR(100);";
	/**
	 * SQLite's ALTER TABLE accepts ADD without the COLUMN keyword, so this form and the ADD COLUMN
	 * form above add a column the same way.
	 */
	private static final String Update_8_MSGRECORD = "alter table ECE_UTU_MsgRecord "
			+ "add cUid NVARCHAR(100);";
	private static final String Update_8_BROADCAST = "alter table ECE_UTU_Broadcast "
			+ "add cHyperLink NVARCHAR(500);";
	private static final String Update_8_CHATINFO_1 = "alter table ECE_UTU_ChatInfo "
			+ "add cSuperManager NVARCHAR(100);";
	private static final String Update_8_CHATINFO_2 = "alter table ECE_UTU_ChatInfo "
			+ "add iIsRemove INTEGER";

	private static final String Update_9_MSGRECORD_1 = "alter table ECE_UTU_MsgRecord "
			+ "add iMsgActionType INTEGER default(0);";
	/**
	 * Backfills rows stored before iMsgActionType existed, since the column default applies only
	 * to rows inserted later; it can only run once Update_9_MSGRECORD_1 has added the column.
	 */
	private static final String Update_9_MSGRECORD_2 = "update ECE_UTU_MsgRecord set "
			+ "iMsgActionType=0 where iMsgActionType is null;";
	
	//消息未读和已读接口
	private static final String Update_10_CHATINFO_1 = "alter table ECE_UTU_ChatInfo "
			+ "add iReadCount NUMERIC;";
	/**
	 * Together with Update_10_CHATINFO_1, adds the read-tracking columns that CHTAINFO already
	 * declares for new tables.
	 */
	private static final String Update_10_CHATINFO_2 = "alter table ECE_UTU_ChatInfo "
			+ "add dLastReadTime datetime;";
	
	//个人签名
	private static final String Update_11_USERINFO_1 = "ALTER TABLE ECE_UTU_User "
			+ "ADD COLUMN cSignature NVARCHAR(100);";
	
	//群聊收藏功能
	private static final String Update_12_USERINFO_1 = "ALTER TABLE ECE_UTU_ChatInfo "
			+ "ADD COLUMN bIsCollected INTEGER;";
	//紧急广播
	private static final String Update_13_BROADCASTINFO_1 = "ALTER TABLE ECE_UTU_Broadcast "
			+ "ADD COLUMN IsConstraintRead INTEGER default(0);";
	//用于紧急广播，给已经接受并存储的紧急广播设置默认值
	private static final String Update_13_BROADCASTINFO_2 = "update ECE_UTU_Broadcast set "
			+ "IsConstraintRead=0 where IsConstraintRead is null;";
	//更新广播附件信息
	private static final String Update_14_BROADCASTATTACHMENTINFO_1 = "ALTER TABLE UTU_Broadcast_Attachment "
			+ "ADD COLUMN cFileSHA1 Text;";


	public static ArrayList<String> getNewStructureToAddFields(int olddbversion) {
		// Uses the same prepend-at-index-0 scheme as the table list. Within a block, statements
		// are added in reverse, so they come out in the listed order. For an olddbversion of 11
		// the trace is [14], then [13_1, 13_2, 14], then [12, 13_1, 13_2, 14]; the check at 11
		// fails, giving four statements.
		ArrayList<String> newSql = new ArrayList<String>();
		if (olddbversion < 14) {
			newSql.add(0, Update_14_BROADCASTATTACHMENTINFO_1);
		}
		if (olddbversion < 13) {
			// Added before its ALTER so that the next prepend puts the ALTER first. The
			// IsConstraintRead column then exists when this UPDATE sets null values to 0.
			newSql.add(0, Update_13_BROADCASTINFO_2);
			newSql.add(0, Update_13_BROADCASTINFO_1);
		}
		if (olddbversion < 12) {
			newSql.add(0, Update_12_USERINFO_1);
		}
		if (olddbversion < 11) {
			newSql.add(0, Update_11_USERINFO_1);
		}
		if (olddbversion < 10) {
			newSql.add(0, Update_10_CHATINFO_2);
			newSql.add(0, Update_10_CHATINFO_1);
		}
		if (olddbversion < 9) {
			// Same ordering trick as the version-13 block: the ALTER adding iMsgActionType ends up
			// ahead of the UPDATE that backfills it.
			newSql.add(0, Update_9_MSGRECORD_2);
			newSql.add(0, Update_9_MSGRECORD_1);
		}
		// For versions below 8, these seven come out as the MsgRecord cUid column, then the two
		// ChatInfo columns, then Broadcast cHyperLink, then the three User columns in USER_1,
		// USER_2, USER_3 order. An olddbversion of 0 passes every check and yields all 16
		// statements.
		if (olddbversion < 8) {
			newSql.add(0, Update_8_USER_3);
			newSql.add(0, Update_8_USER_2);
			newSql.add(0, Update_8_USER_1);
			newSql.add(0, Update_8_BROADCAST);
			newSql.add(0, Update_8_CHATINFO_2);
			newSql.add(0, Update_8_CHATINFO_1);
			newSql.add(0, Update_8_MSGRECORD);
		}

		// Empty when olddbversion is 14 or higher, so a caller looping over it runs nothing.
		return newSql;
	}
}
