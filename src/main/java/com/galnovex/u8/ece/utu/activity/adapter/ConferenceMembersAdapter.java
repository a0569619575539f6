/*
 * Shows each conference participant with a photo, a display name and a call-status label. The
 * member list drives the rows, while the status map, keyed by phone number, supplies each member's
 * current state. getView copies that state into the member object as it draws. Rows reuse views
 * through the ConferenceView tag.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：会议成员Adapter绑定
 */

public class ConferenceMembersAdapter extends BaseAdapter {
    private Context context;

    private List<ConferenceMemberContract> conferenceMember_List;

    /**
     * Maps member_Phone to a status code read in getView: 0 dialling, 1 connected, 2 hung up, 3
     * call failed, 4 cancelled.
     */
    private HashMap<String, Integer> status_List;

    public ConferenceMembersAdapter(Context context, List<ConferenceMemberContract> conferenceMember_List, HashMap<String, Integer> status_List) {
        this.context = context;
        this.conferenceMember_List = conferenceMember_List;
        this.status_List = status_List;
    }

    @Override
    public int getCount() {
        return conferenceMember_List.size();
    }

    @Override
    public Object getItem(int position) {
        return conferenceMember_List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConferenceView holder = null;

        if (convertView == null) {
            holder = new ConferenceView();

            convertView = LayoutInflater.from(context).inflate(R.layout.conference_item_grid, null);

            holder.photoImage = (ImageView) convertView.findViewById(R.id.item_imageView);
            holder.memberName = (TextView) convertView.findViewById(R.id.item_textView);
            holder.conferenceState = (TextView) convertView.findViewById(R.id.item_statusView);

            convertView.setTag(holder);
        } else {
            holder = (ConferenceView) convertView.getTag();
        }
        ConferenceMemberContract member = (ConferenceMemberContract) getItem(position);
        // The image field goes through Utils.getDrawableId, and the result is used as an image
        // resource.
        holder.photoImage.setImageResource(Utils.getDrawableId(context, member.member_Image));

        // Without a name, the phone number is shortened to its first three and last three
        // characters, so 12345678901 becomes 123...901.
        if (TextUtils.isEmpty(member.member_Name)) {
            String phoneStr = member.member_Phone;
            String phoneSet = phoneStr.substring(0, 3) + "..." + phoneStr.substring(phoneStr.length() - 3, phoneStr.length());
            holder.memberName.setText(phoneSet);
        } else {
            holder.memberName.setText(member.member_Name);
        }

        String statusName = "";
        int conference_state = status_List.get(member.member_Phone);
        // Writing the state back keeps the member object in step with the map, so anything holding
        // the member sees the status last drawn.
        member.conference_state = conference_state;
        // Codes outside 0 to 4 leave the label empty.
        if (conference_state == 1) {
            statusName = "已接通";
        } else if (conference_state == 2) {
            statusName = "已挂断";
        } else if (conference_state == 3) {
            statusName = "呼叫失败";
        } else if (conference_state == 4) {
            statusName = "已取消";
        } else if (conference_state == 0) {
            statusName = "拨号中";
        }

        holder.conferenceState.setText(statusName);

        return convertView;
    }

    class ConferenceView {
        ImageView photoImage;
        TextView memberName;
        TextView memberPhone;
        TextView conferenceState;
    }
}
