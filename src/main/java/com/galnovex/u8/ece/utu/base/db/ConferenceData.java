/*
 * Keeps a local record of conference members, one row per session and member, with start and end
 * times stored as yyyy-MM-dd HH:mm:ss text. insert writes a member row, and on request first
 * clears that session's earlier rows and records its end time. update and detele act on all rows
 * of one session. getConferenceList reads everything back, newest start first, and parses the
 * stored text back into dates.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取历史会议，保存到本地
 */
public class ConferenceData extends DataAccessBase {
    DBAdapter adapter;
    String tableName = "ECE_UTU_ConferenceMembers";
    Context context;

    public ConferenceData(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 插入会议成员数据
     *
     * @param member 会议-成员信息
     * @param isAdd  true 先删除该会议已有记录并写入结束时间
     * @return false when the row could not be stored
     */
    public boolean insert(ConferenceMemberContract member, boolean isAdd) {
        // Built before the transaction. dEndTime is added only on the isAdd path, so other rows
        // have no end time until update sets one.
        ContentValues values = new ContentValues();
        values.put("cSessionID", member.conference_SessionId);
        values.put("cPhone", member.member_Phone);
        values.put("cName", member.member_Name);
        values.put("dStartTime", getDateStr(member.conference_StartTime));
        values.put("cUserID", member.member_UserId);

        DBAdapter adapter = getDatabase();
        adapter.beginTransaction();
        try {
            if (isAdd) {
                // Removes every existing row of the session, so afterwards the session holds only
                // this member's row.
                detele(member.conference_SessionId);
                values.put("dEndTime", getDateStr(member.conference_EndTime));
            }

            adapter.insert(tableName, null, values);
            // On an exception setTransactionSuccessful is skipped, the work is rolled back,
            // and false tells the caller.
            adapter.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            adapter.endTransaction();
        }
    }

    /**
     * 获取历史会议成员，读取失败时为null
     */
    public List<ConferenceMemberContract> getConferenceList() {
        List<ConferenceMemberContract> conferenceMemberList = new ArrayList<ConferenceMemberContract>();
        // Newest start time first; the stored text sorts in time order.
        String sql = "select * from " + tableName + " order by dStartTime desc";
        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ConferenceMemberContract member = new ConferenceMemberContract();
                    member.conference_SessionId = cursor.getString(cursor
                            .getColumnIndex("cSessionID"));
                    member.member_Name = cursor.getString(cursor
                            .getColumnIndex("cName"));
                    member.member_Phone = cursor.getString(cursor
                            .getColumnIndex("cPhone"));
                    // parseDateStr turns a missing or empty value into null; a row stored with
                    // isAdd false reads back with conference_EndTime null.
                    member.conference_StartTime = parseDateStr(cursor.getString(cursor
                            .getColumnIndex("dStartTime")));
                    member.conference_EndTime = parseDateStr(cursor.getString(cursor
                            .getColumnIndex("dEndTime")));
                    member.member_UserId = cursor.getString(cursor
                            .getColumnIndex("cUserID"));

                    conferenceMemberList.add(member);
                }
            } catch (Exception e) {
                // A failed read gives no list rather than a partial one.
                e.printStackTrace();
                cursor.close();
                return null;
            } catch (Throwable e) {
                // Other throwables close the cursor and propagate.
                cursor.close();
                throw e;
            }
        }

        cursor.close();
        return conferenceMemberList;
    }

    /**
     * 更新结束时间
     *
     * @param endTime
     * @param sessionId
     */
    public void update(String endTime, String sessionId) {
        DBAdapter adapter = getDatabase();
        // endTime is stored as given, so it must follow yyyy-MM-dd HH:mm:ss, or getConferenceList
        // prints a parse error and reads it back as null.
        adapter.execSQL("update " + tableName + " set dEndTime = ? where cSessionID = ?", new Object[]{endTime, sessionId});
    }

    /**
     * 删除指定会议的记录
     *
     * @param sessionId
     */
    public void detele(String sessionId) {
        DBAdapter adapter = getDatabase();
        // insert calls this on its isAdd path before adding the new row.
        adapter.execSQL("delete from " + tableName + " where cSessionID = ?", new Object[]{sessionId});
    }

    private Date parseDateStr(String dateStr) {
        // Null or empty text returns null without parsing; text that does not match the pattern
        // prints the error and returns null as well.
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private String getDateStr(Date date) {
        // A null date is stored as null rather than formatted.
        if (date == null)
            return null;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
