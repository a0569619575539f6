/*
 * Stores and reads pushed broadcast messages and their file attachments in two local SQLite
 * tables, using the DBAdapter fetched once at construction. The insert methods skip any message
 * whose ID is already stored. For each new message they write its attachments first, then the
 * message row marked unread. The read methods turn cursor rows back into contract objects, and the
 * list query loads attachments per message. Read state moves only from unread to read, for every
 * row at once. Send and receive times are kept as fixed-format text, so SQL comparison and
 * ordering on them follow time order.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastAdditionalContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastAttachmentContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastReadStateEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 广播数据访问对象
 */
public class BroadcastData extends DataAccessBase {
    /**
     * Used by every message query; the attachment table is named by a literal string where it is
     * used.
     */
    private final String TABLE_BROADCAST = "ECE_UTU_Broadcast";
    private DBAdapter database;

    public BroadcastData(Context context) {
        super(context);
        // Fetched once and shared by every method below; close() does nothing to it.
        database = getDatabase();
    }

    /**
     * 消息ID是否存在 属于单条插入校验
     *
     * @param broadcastID 广播消息ID
     * @return true 已存在, false 不存在
     */
    private boolean isExistsID(String broadcastID) {
        boolean re = false;
        // Existence check used by both insert methods so a message ID already stored is skipped
        // instead of inserted again; a null cursor counts as absent.
        Cursor cursor = database.rawQuery("select cID from " + TABLE_BROADCAST + " where cID = ?", new String[]{broadcastID});
        if (cursor != null) {
            re = cursor.getCount() > 0;
            cursor.close();
        }
        return re;
    }

    /**
     * 通过MessageID删除当前广播记录
     *
     * @return 影响条数
     */
    public int deleteBroadCast(String broadcastId) {
        int row = 0;
        try {
            // Only message rows with this cID are removed; attachment rows keyed by uidBroadcastID
            // stay. Failures are printed and reported as 0 rows.
            row = database.delete(TABLE_BROADCAST, "cID = ?", new String[]{broadcastId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 数据库插入推送广播消息
     *
     * @param contractList 广播对象集合
     * @return true原子操作插入成功 false重复ID插入, 有异常日志
     */
    public boolean insertBroadcast(List<BroadcastContract> contractList) {
        // Changes only when a row is inserted, so an empty list, or one holding only known IDs,
        // returns false even though nothing failed.
        long rowId = -1;
        // The whole batch, attachments included, shares one transaction; an exception skips
        // setTransactionSuccessful, so endTransaction rolls the batch back.
        database.beginTransaction();
        try {
            int len = contractList.size();
            ContentValues cv = new ContentValues();
            BroadcastContract broadcastContract;
            for (int i = 0; i < len; i++) {
                broadcastContract = contractList.get(i);
                if (!isExistsID(broadcastContract.MessageID)) {
                    // One ContentValues is reused across the loop, so it must be cleared or the
                    // previous message's values would carry into this row.
                    cv.clear();
                    cv.put("cID", broadcastContract.MessageID);
                    cv.put("cFromUserID", broadcastContract.SourceUserID);
                    cv.put("cMsg", broadcastContract.Msg);
                    cv.put("cTitle", broadcastContract.Title);
                    cv.put("dSendTime", getStringFromDate(broadcastContract.SendTime));
                    // dGetTime is the local receive moment, not a value taken from the message.
                    cv.put("dGetTime", getStringFromDate(new Date()));
                    cv.put("iState", BroadcastReadStateEnum.Unread.getValue());
                    // A missing Additional stores an empty string, not null.
                    cv.put("cHyperLink", broadcastContract.Additional == null ? "" : broadcastContract.Additional.HyperLink);
                    // Stored as 1 or 0; getUnreadConstraintList matches rows on the value 1.
                    cv.put("IsConstraintRead", broadcastContract.IsConstraintRead ? 1 : 0);
                    //插入对应附件
                    if (broadcastContract.Attachments != null && broadcastContract.Attachments.size() > 0) {
                        for (BroadcastAttachmentContract Attachment : broadcastContract.Attachments) {
                            // Attachments go in before their message row.
                            // insertBroadCastAttachment catches its own errors, so a failed
                            // attachment neither stops the loop nor rolls back the batch.
                            insertBroadCastAttachment(Attachment);
                        }
                    }
                    // Overwritten for each new message, so the returned flag is decided by the
                    // last message actually inserted.
                    rowId = database.insert(TABLE_BROADCAST, null, cv);

                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            rowId = -1;
        } finally {
            database.endTransaction();
        }

        return rowId > -1;
    }

    /**
     * 插入推送广播附件(内部调用)
     *
     * @param pBroadcastAttachmentContract
     */
    public void insertBroadCastAttachment(BroadcastAttachmentContract pBroadcastAttachmentContract) {
        // Each attachment field maps to one column; errors are printed and swallowed, so callers
        // get no signal when a row is not stored.
        try {
            ContentValues values = new ContentValues();
            values.put("uidID", pBroadcastAttachmentContract.FileID);
            values.put("uidBroadcastID", pBroadcastAttachmentContract.BroadcastID);
            values.put("cDisplayName", pBroadcastAttachmentContract.DisplayFileName);
            values.put("cFilePath", pBroadcastAttachmentContract.FilePath);
            values.put("iFileSize", pBroadcastAttachmentContract.FileSize);
            values.put("cStorageType", pBroadcastAttachmentContract.StorageType);
            values.put("cFileSHA1", pBroadcastAttachmentContract.FileSHA1);
            database.insert("UTU_Broadcast_Attachment", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 数据库插入推送广播消息
     *
     * @param broadcastContract 广播对象
     * @return ID已存在(不再插入)或插入成功返回true，插入失败或异常返回false
     * <p/>
     * IsConstraintRead 0:不是约束广播 1:是约束广播
     */
    public boolean insertBroadcast(BroadcastContract broadcastContract) {
        // Starts at 0, unlike the batch version, so an ID that already exists returns true without
        // writing; only an exception or an insert returning -1 gives false.
        long rowId = 0;
        try {
            ContentValues cv = new ContentValues();
            // No transaction is opened here, so the check, the attachment inserts and the message
            // insert run as separate statements; attachments written before a failure stay stored.
            if (!isExistsID(broadcastContract.MessageID)) {
                cv.put("cID", broadcastContract.MessageID);
                cv.put("cFromUserID", broadcastContract.SourceUserID);
                cv.put("cMsg", broadcastContract.Msg);
                cv.put("cTitle", broadcastContract.Title);
                cv.put("dSendTime", getStringFromDate(broadcastContract.SendTime));
                cv.put("dGetTime", getStringFromDate(new Date()));
                cv.put("iState", BroadcastReadStateEnum.Unread.getValue());
                cv.put("cHyperLink", broadcastContract.Additional == null ? "" : broadcastContract.Additional.HyperLink);
                cv.put("IsConstraintRead", broadcastContract.IsConstraintRead ? 1 : 0);
                //插入对应附件
                if (broadcastContract.Attachments != null && broadcastContract.Attachments.size() > 0) {
                    for (BroadcastAttachmentContract Attachment : broadcastContract.Attachments) {
                        insertBroadCastAttachment(Attachment);
                    }
                }
                rowId = database.insert(TABLE_BROADCAST, null, cv);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            rowId = -1;
        }

        return rowId > -1;
    }

    /**
     * 重置广播消息已读
     *
     * @return boolean
     */
    public boolean updateReadState() {
        ContentValues cv = new ContentValues();
        // A single UPDATE marks every row that is still unread as read.
        cv.put("iState", BroadcastReadStateEnum.Readed.getValue());

        long rowId = -1;
        try {
            database.beginTransaction();
            rowId = database.update(TABLE_BROADCAST, cv, "iState = ?",
                    new String[]{String.valueOf(BroadcastReadStateEnum.Unread.getValue())});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // update returns a row count, so zero matching rows still gives true; only an exception,
        // which leaves -1, gives false.
        return rowId >= 0;
    }


    /***
     * 获取最新一条广播记录
     *
     * @return 广播对象
     */
    public BroadcastContract getLatestBroadcast() {
        // Returned even when no row is found, so an empty table yields an object with unset fields
        // rather than null.
        BroadcastContract latestBroadcastContract = new BroadcastContract();
        String sql = "select cID, cFromUserID, cTitle, cMsg, dSendTime, dGetTime, iState, cHyperLink from "
                + TABLE_BROADCAST + " order by dSendTime desc LIMIT 1";
        Cursor cursor = database.rawQuery(sql, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int indCID = cursor.getColumnIndex("cID");
                int indFromUserID = cursor.getColumnIndex("cFromUserID");
                int indTitle = cursor.getColumnIndex("cTitle");
                int indMsg = cursor.getColumnIndex("cMsg");
                int indSendTime = cursor.getColumnIndex("dSendTime");
                int indHyperlink = cursor.getColumnIndex("cHyperLink");

                latestBroadcastContract.MessageID = cursor.getString(indCID);
                latestBroadcastContract.SourceUserID = cursor.getString(indFromUserID);
                latestBroadcastContract.Title = cursor.getString(indTitle);
                latestBroadcastContract.Msg = cursor.getString(indMsg);
                latestBroadcastContract.SendTime = getDateFromString(cursor.getString(indSendTime));
                // Only the message fields and hyperlink are filled; attachments and the constraint
                // flag keep their defaults.
                latestBroadcastContract.Additional = new BroadcastAdditionalContract();
                latestBroadcastContract.Additional.HyperLink = cursor.getString(indHyperlink);
            }

            cursor.close();
        }

        return latestBroadcastContract;
    }

    /**
     * 把未读ID集合返回
     *
     * @return MessageIDs
     */
    public List<String> getUnreadIdList() {
        List<String> messageIDs = new ArrayList<String>();
        String sql = "select cID from " + TABLE_BROADCAST + " where iState=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(BroadcastReadStateEnum.Unread.getValue())});
        if (cursor != null) {
            try {
                // An empty result never enters the loop; column 0 is cID, the only column
                // selected.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            messageIDs.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return messageIDs;
    }

    /**
     * 返回未读强制读广播集合
     *
     * @return cID集合
     */
    public List<String> getUnreadConstraintList() {
        List<String> messageIDs = new ArrayList<String>();
        String sql = "select cID from " + TABLE_BROADCAST + " where iState=? and IsConstraintRead=?";
        // Both conditions must hold: unread state and IsConstraintRead stored as 1.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(BroadcastReadStateEnum.Unread.getValue()), "1"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    messageIDs.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return messageIDs;
    }

    /***
     * 依据时间获取消息消息记录列表
     *
     * @param date 为空时不按时间过滤；不为空时isRefresh为true取早于该时间的记录，否则取晚于该时间的记录
     * @param isRefresh 为true时最多返回10条
     * @return 按发送时间升序排列的广播集合
     */
    public List<BroadcastContract> getBroadcastContracts(Date date, boolean isRefresh) {

        List<BroadcastContract> broadcastContracts = new ArrayList<BroadcastContract>();
        // With no date, isRefresh gives the 10 latest messages, otherwise all of them. With a
        // date, isRefresh gives the 10 latest sent strictly before it; otherwise every message
        // sent strictly after it is returned. The date is formatted like the stored values and
        // quoted into the SQL, so the comparison is on text.
        String sql = date == null ? "select cID, cFromUserID, cTitle, cMsg, dSendTime, dGetTime, iState, cHyperLink from "
                + TABLE_BROADCAST + " " + " order by dSendTime desc " + (isRefresh ? "LIMIT 10" : "")
                : "select cID, cFromUserID, cTitle, cMsg, dSendTime, dGetTime, iState, cHyperLink from "
                + TABLE_BROADCAST + " where dSendTime " + (isRefresh ? "<" : ">") + "\'"
                + getStringFromDate(date)
                + "\'" + " order by dSendTime desc " + (isRefresh ? "LIMIT 10" : "");

        Cursor cursor = database.rawQuery(sql, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int indCID = cursor.getColumnIndex("cID");
                int indFromUserID = cursor.getColumnIndex("cFromUserID");
                int indTitle = cursor.getColumnIndex("cTitle");
                int indMsg = cursor.getColumnIndex("cMsg");
                int indSendTime = cursor.getColumnIndex("dSendTime");
                int indHyperlink = cursor.getColumnIndex("cHyperLink");
                BroadcastContract broadcastContract;
                // Rows arrive newest first and each is added at index 0, which reverses them: send
                // times 3, 2, 1 come out as 1, 2, 3, oldest first.
                do {
                    //消息主体
                    broadcastContract = new BroadcastContract();
                    broadcastContract.MessageID = cursor.getString(indCID);
                    broadcastContract.SourceUserID = cursor.getString(indFromUserID);
                    broadcastContract.Title = cursor.getString(indTitle);
                    broadcastContract.Msg = cursor.getString(indMsg);
                    broadcastContract.SendTime = getDateFromString(cursor.getString(indSendTime));
                    broadcastContract.Additional = new BroadcastAdditionalContract();
                    broadcastContract.Additional.HyperLink = cursor.getString(indHyperlink);
                    //附件属性
                    broadcastContract.Attachments = new ArrayList<>();
                    // One attachment query runs for each message row.
                    broadcastContract.Attachments.addAll(getAttachments(broadcastContract.MessageID));

                    //逆序插入,以公告时间(越晚发出的显示越上)
                    broadcastContracts.add(0, broadcastContract);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return broadcastContracts;
    }

    /**
     * 获取对应消息ID的附件
     *
     * @param broadcastId 消息ID
     * @return 附件集合
     */
    public List<BroadcastAttachmentContract> getAttachments(String broadcastId) {
        List<BroadcastAttachmentContract> attachmentContracts = new ArrayList<>();
        BroadcastAttachmentContract attachmentContract;
        try {
            // An unknown broadcastId yields an empty list; an exception during the read returns
            // the attachments read so far.
            Cursor AttCursor = database.rawQuery("select * from UTU_Broadcast_Attachment where uidBroadcastID=?", new String[]{broadcastId});
            if (AttCursor != null) {
                int indFileID = AttCursor.getColumnIndex("uidID");
                int indBroadID = AttCursor.getColumnIndex("uidBroadcastID");
                int indFileName = AttCursor.getColumnIndex("cDisplayName");
                int indFilePath = AttCursor.getColumnIndex("cFilePath");
                int indSize = AttCursor.getColumnIndex("iFileSize");
                int indStorage = AttCursor.getColumnIndex("cStorageType");
                int indSha = AttCursor.getColumnIndex("cFileSHA1");
                // moveToNext from the cursor's starting position visits every row, the first
                // included.
                while (AttCursor.moveToNext()) {
                    attachmentContract = new BroadcastAttachmentContract();
                    attachmentContract.FileID = AttCursor.getString(indFileID);
                    attachmentContract.BroadcastID = AttCursor.getString(indBroadID);
                    attachmentContract.DisplayFileName = AttCursor.getString(indFileName);
                    attachmentContract.FilePath = AttCursor.getString(indFilePath);
                    attachmentContract.FileSize = AttCursor.getLong(indSize);
                    attachmentContract.StorageType = AttCursor.getString(indStorage);
                    attachmentContract.FileSHA1 = AttCursor.getString(indSha);
                    attachmentContracts.add(attachmentContract);
                }
                AttCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachmentContracts;
    }

    /**
     * 删除所有广播记录
     */
    public boolean deleteBroadcast() {
        try {
            // A null where clause removes every broadcast row; the attachment table is not
            // touched. Returns true once delete returns and false on an exception.
            database.delete(TABLE_BROADCAST, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * date类型转String
     *
     * @param date
     * @return
     */
    private String getStringFromDate(Date date) {
        // A new formatter on each call; the zero-padded fixed-width fields make stored strings
        // compare and sort in time order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * String类型转date
     *
     * @param dateStr
     * @return
     */
    private Date getDateFromString(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Text that cannot be parsed falls to the catch, and the current time is returned in
            // place of an error.
            return format.parse(dateStr);
        } catch (Exception ex) {
        }
        return new Date();
    }


    public void close() {
    }
}
