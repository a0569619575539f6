/*
 * Lists past conference calls, one row per call, where each row's item is the list of members in
 * that call. getView joins every member's name, or shortened phone number, through the
 * dial_link_obj format string and picks a date label from the members' start time. It colours the
 * row blue with a calling icon when any member belongs to the session held in
 * ConferenceStateChangedHandler, and red with an ended icon otherwise. getDateStr and getDaySub
 * turn a start time into a label for today, this week or older.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager.ConferenceStateChangedHandler;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConferenceMsgAdapter extends BaseAdapter {
    private Context context;

    /**
     * Each inner list holds one call's members; the outer index is the row position.
     */
    private List<List<ConferenceMemberContract>> hashMap_Msg;

    private SimpleDateFormat simDate = new SimpleDateFormat("yyyy-MM-");

    public ConferenceMsgAdapter(Context context, List<List<ConferenceMemberContract>> messageHashMap) {
        this.context = context;
        this.hashMap_Msg = messageHashMap;
    }

    @Override
    public int getCount() {
        return hashMap_Msg.size();
    }

    @Override
    public Object getItem(int position) {
        return hashMap_Msg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConferenceViewList holder = null;
        if (convertView == null) {
            holder = new ConferenceViewList();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_conference_list, null);

            holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.tv_msg_date = (TextView) convertView.findViewById(R.id.tv_msg_date);
            holder.img_msg_status = (ImageView) convertView.findViewById(R.id.img_msg_status);
            holder.rl_conference_status = (RelativeLayout) convertView.findViewById(R.id.rl_conference_status);
            convertView.setTag(holder);
        } else {
            holder = (ConferenceViewList) convertView.getTag();
        }

        String msgContent = "";
        String strDate = "";
        List<ConferenceMemberContract> member_List = (List<ConferenceMemberContract>)getItem(position);

        //判断是否存在通话
        boolean isConferenceCall = false;
        // Each pass overwrites strDate, so the row shows the start time of the last member in the
        // list.
        for (ConferenceMemberContract conferenceMember : member_List) {
            if (TextUtils.isEmpty(conferenceMember.member_Name)) {
                String phoneStr = conferenceMember.member_Phone;
                // Unlike the members grid, this keeps the last four digits, so 12345678901 becomes
                // 123...8901.
                String phoneSet = phoneStr.substring(0, 3) + "..." + phoneStr.substring(phoneStr.length()-4, phoneStr.length());
                msgContent = msgContent + String.format(context.getString(R.string.dial_link_obj), phoneSet);
            }else {
                msgContent = msgContent + String.format(context.getString(R.string.dial_link_obj), conferenceMember.member_Name);
            }
            strDate = getDateStr(conferenceMember.conference_StartTime);
            // One match with the shared session id is enough to mark the whole row as the ongoing
            // call; the comparison ignores case.
            if (conferenceMember.conference_SessionId.equalsIgnoreCase(ConferenceStateChangedHandler.conferenceSession)) {
                isConferenceCall = true;
            }
        }

        if (isConferenceCall) {
            holder.rl_conference_status.setBackgroundResource(R.color.photo_blue);
            holder.img_msg_status.setImageResource(R.drawable.messagemanager_btn_calling);
        }else {
            holder.rl_conference_status.setBackgroundResource(R.color.photo_red);
            holder.img_msg_status.setImageResource(R.drawable.messagemanager_btn_callend);
        }
        // The final character of the joined text is dropped, so whatever the format string adds
        // after the last member is not shown.
        holder.tv_msg_content.setText(msgContent.substring(0, msgContent.length() - 1));
        holder.tv_msg_date.setText(strDate);

        return convertView;
    }

    /**
     * Formats a start time relative to today. The same calendar day gives hours and minutes, a day
     * seven or more days back gives month and day, and anything closer gives the full weekday
     * name. For example, a call three days ago shows its weekday, and one ten days ago shows
     * month-day. A future date yields a negative day count and so also shows a weekday.
     */
    private String getDateStr(Date date) {
        Date now = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String strNowDate = simpleDate.format(now);
        String strSourceDate = simpleDate.format(date);
        //判断时间差<一周or大于一周
        if (strNowDate.equalsIgnoreCase(strSourceDate)) {
            simpleDate = new SimpleDateFormat("HH:mm");
            return simpleDate.format(date);
        } else {
            if (getDaySub(strSourceDate, strNowDate) >= 7) {
                simpleDate = new SimpleDateFormat("MM-dd");
                return simpleDate.format(date);
            } else {
                simpleDate = new SimpleDateFormat("EEEE");
            }
            return simpleDate.format(date);
        }
    }

    /**
     * Whole days between two yyyy-MM-dd strings, rounded, so a day shortened by a daylight-saving
     * change still counts as one. A parse failure returns 0, and an end date before the begin date
     * gives a negative result.
     */
    public static long getDaySub(String beginDateStr, String endDateStr)
    {
        long day=0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate;
        Date endDate;

        try {
            beginDate= format.parse(beginDateStr);
            endDate= format.parse(endDateStr);
            // Dividing by a double keeps the fraction for rounding: a 23-hour span is about 0.96
            // days and rounds to 1.
            day=Math.round((endDate.getTime()-beginDate.getTime())/(24*60*60*1000.0));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    class ConferenceViewList{

        TextView tv_msg_title, tv_msg_content, tv_msg_date;
        ImageView img_msg_status;
        RelativeLayout rl_conference_status;
    }
}
