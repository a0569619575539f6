/*
 * Holds the display fields of one approval list row, plus the time of last contact, which it both
 * formats for display and uses for ordering. getContactTime turns the stored Date into a short
 * label through getDateStr, which calls getDaySub to count calendar days from that date to today.
 * compareTo sorts rows newest first and places rows without a time after rows that have one. Among
 * rows with no time, the row with the larger msgCount comes first, parsed from its String form.
 */
package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.support.annotation.NonNull;

import org.apache.commons.lang3.ObjectUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApprovalItemEntity implements Comparable<ApprovalItemEntity> {

    /**
     * Set ContactTime for Approval to sort
     * 
     * @param contactDate
     */
    public void setContactTime(Date contactDate) {
        // The raw Date stored here drives both the label from getContactTime and the ordering in
        // compareTo.
        this.contactTime = contactDate;
    }

    /**
     * Return ContactTime for Approval by sort
     * 
     * @return
     */
    public Date getContactDate() {
        return this.contactTime;
    }

    private String approvalkey;
    private String headerPath;
    private String name;
    private String mesage;
    /**
     * Starts as "0" because compareTo calls Integer.parseInt on it when both rows lack a time, so
     * any value set later must be a decimal integer in that case.
     */
    private String msgCount = "0";
    private Date contactTime;
    private boolean isShowMore;
    private boolean isShowTitle;
    private String groupName;
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public String getApprovalkey() {
        return approvalkey;
    }

    public void setApprovalkey(String approvalkey) {
        this.approvalkey = approvalkey;
    }

    public String getHeaderPath() {
        return headerPath;
    }

    public void setHeaderPath(String headerPath) {
        this.headerPath = headerPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMesage() {
        return mesage;
    }

    public void setMesage(String mesage) {
        this.mesage = mesage;
    }

    /**
     * Returns a display label rather than the Date; getContactDate returns the raw value.
     */
    public String getContactTime() {
        return getDateStr(this.contactTime);
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    /**
     * Change time to the string
     * 
     * @param date
     *            date
     * @return String representation
     */
    private String getDateStr(Date date) {
        // With a single argument this is just a null check, and a null date yields "".
        if (ObjectUtils.allNotNull(date)) {
            Date todayDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = dateFormat.format(date);
            String todayStr = dateFormat.format(todayDate);
            SimpleDateFormat timeFormat;
            // get date/time by same day
            if (dateStr.equalsIgnoreCase(todayStr)) {
                timeFormat = new SimpleDateFormat("HH:mm");
                return timeFormat.format(date);
            } else {
                // a week or more ago get month-day, otherwise week day
                if (getDaySub(dateStr, todayStr) >= 7) {
                    timeFormat = new SimpleDateFormat("MM-dd");
                    return timeFormat.format(date);
                } else {
                    timeFormat = new SimpleDateFormat("EEEE");
                    return timeFormat.format(date);
                }
            }

        } else {
            return "";
        }
    }

    /**
     * Calculate days subtraction
     * 
     * @param startTime
     *            start time
     * @param endTime
     *            end time
     * @return days
     */
    public static long getDaySub(String startTime, String endTime) {
        // Stays 0 if either string fails to parse; the exception is only printed.
        long diff = 0;
        try {
            Date d1 = new SimpleDateFormat("yyyy-MM-dd").parse(startTime);
            Date d2 = new SimpleDateFormat("yyyy-MM-dd").parse(endTime);
            // Both dates parse to local midnight, and rounding absorbs an hour of daylight-saving
            // shift, e.g. 23 hours / 24 = 0.958, which rounds to 1 day.
            diff = Math.round((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
        }

        catch (ParseException ex) {
            ex.printStackTrace();
        }
        return diff;
    }

    @Override
    public int compareTo(@NonNull ApprovalItemEntity otherApproval) {
        // A null time sorts after any set time (returns 1), and an earlier time also returns 1, so
        // later contacts come first. Two equal non-null times fall through every branch and return
        // 0.
        if (this.contactTime == null && ObjectUtils.anyNotNull(otherApproval.getContactDate())) {
            return 1;
        } else if (ObjectUtils.anyNotNull(this.contactTime) && otherApproval.getContactDate() == null) {
            return -1;
        } else if (ObjectUtils.anyNotNull(this.contactTime) && ObjectUtils.anyNotNull(otherApproval.getContactDate())) {
            if (this.contactTime.before(otherApproval.getContactDate())) {
                return 1;
            } else if (this.contactTime.after(otherApproval.getContactDate())) {
                return -1;
            }
        }

        if (this.contactTime == null && otherApproval.getContactDate() == null) {
            // if two have no time, compare msgcount
            if (Integer.parseInt(this.getMsgCount()) > Integer.parseInt(otherApproval.getMsgCount())) {
                return -1;
            } else if (Integer.parseInt(this.getMsgCount()) < Integer.parseInt(otherApproval.getMsgCount())) {
                return 1;
            }
        }
        return 0;
    }
}
