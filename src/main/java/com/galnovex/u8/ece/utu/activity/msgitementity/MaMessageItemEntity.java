/*
 * Supplies the list row for an app message source, keyed by app ID. The constructor stores that
 * app ID as the chat ID, so both the click and the lookups use getChatID. A click opens
 * MaMessageActivity with the ID, and the row's icon and title come from the MaAppList maps. The
 * row view is built the same way as the broadcast and conference rows.
 */
package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.MaMessageActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatItemAdapter;
import com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.MaAppList;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.Date;

public class MaMessageItemEntity extends ChatItemEntity {

    /**
     * The arguments fill the base fields in order: app ID as chat ID, icon path as header path,
     * title as name, top content as message.
     */
    public MaMessageItemEntity(String newAppID, String iconPath, String title, String topContent, Date contactTime,
                               int msgCount) {
        super(newAppID, iconPath, title, topContent, contactTime, msgCount);
    }

    @Override
    public void itemClick(Activity activity) {
        Intent intent = new Intent(activity, MaMessageActivity.class);
        // The app ID is sent under the "chatID" key.
        intent.putExtra("chatID", getChatID());
        activity.startActivity(intent);
    }

    @Override
    public ChatItemView createChatItemView(View v, ChatItemAdapter adapter) {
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

    private View currentView;

    @Override
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public void setPersonalInfo(ChatItemView view) {
        // The icon name mapped to this app ID is resolved to a drawable ID, and 0, meaning none
        // found, falls back to app_icon_android.
        int drawableId = Utils.getDrawableId(this.getContext(), MaAppList.AppPhotoMap.get(this.getChatID()));
        if (drawableId == 0) {
            drawableId = R.drawable.app_icon_android;
        }
        view.ivUserHead.setImageResource(drawableId);

        // The Integer mapped to this app ID is used as a string resource ID and replaces the name
        // shown in the row. An entry must exist for this ID, because a missing one is unboxed from
        // null and throws.
        view.tvName.setText(MaAppList.AppNameMap.get(this.getChatID()).intValue());
    }
}
