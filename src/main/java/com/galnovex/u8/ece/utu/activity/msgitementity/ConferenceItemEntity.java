/*
 * Supplies the list row for a conference. Like the broadcast row, createChatItemView inflates a
 * fresh row from the shared layout, wires a ChatItemView holder and remembers the row as the
 * current view. The row always shows the conference portrait, and a click opens
 * ConferenceMsgActivity with this chat ID.
 */
package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.ConferenceMsgActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatItemAdapter;

import java.util.Date;

public class ConferenceItemEntity extends ChatItemEntity {

    public ConferenceItemEntity(String chatID, String headerPath, String name, String mesage, Date contactTime,
                               int msgCount) {
        super(chatID, headerPath, name, mesage, contactTime, msgCount);
    }

    @Override
    public void itemClick(Activity activity) {
        // Uses plain startActivity with the ID under the "chatID" key, so no result comes back to
        // the list.
        Intent intent = new Intent(activity, ConferenceMsgActivity.class);
        intent.putExtra("chatID", getChatID());
        activity.startActivity(intent);
    }

    @Override
    public ChatItemView createChatItemView(View v, ChatItemAdapter adapter) {
        // The context is stored for this entity's later use, and the v argument is ignored because
        // a new row is inflated on each call.
        this.setContext(adapter.getContext());
        LayoutInflater mInflater = adapter.getmInflater();
        ChatItemView viewholder = new ChatItemView();
        View convertView = mInflater.inflate(R.layout.msg_listview_item, null);
        viewholder.ivUserHead = (ImageView) convertView.findViewById(R.id.imgv_msg_photo);
        viewholder.tvName = (TextView) convertView.findViewById(R.id.tv_msg_username);
        viewholder.tvMessage = (TextView) convertView.findViewById(R.id.tv_msg_last_msg);
        viewholder.tvContectTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
        viewholder.tvMsgCount = (TextView) convertView.findViewById(R.id.tv_msg_bubble);
        convertView.setTag(viewholder);
        this.currentView = convertView;
        return viewholder;
    }

    /**
     * Holds the last view built by createChatItemView and stays null until that method runs.
     */
    private View currentView;

    @Override
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public void setPersonalInfo(ChatItemView view) {
        // Uses a fixed resource, so it needs no context and no lookup by ID.
        view.ivUserHead.setImageResource(R.drawable.portrait_original_broadcast_conferece);
    }

}
