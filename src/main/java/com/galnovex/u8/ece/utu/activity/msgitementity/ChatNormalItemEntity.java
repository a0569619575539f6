/*
 * Supplies a chat row that opens ChatFormActivity with a ChatViewHandlerInfo and shows the
 * contact's photo. createChatItemView inflates the shared message-list layout, stores the context,
 * the app base and the row view on the entity, and returns a ChatNormalItemView holder.
 * setPersonalInfo then looks the chat ID up in getHeadImages and draws the person's photo. The
 * discussion subclasses keep the row building and replace the click and the portrait.
 */
package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatItemAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.util.Date;
import java.util.HashMap;

public class ChatNormalItemEntity extends ChatItemEntity {

    public ChatNormalItemEntity(String chatID, String headerPath, String name, String mesage, Date contactTime,
                                int msgCount) {
        super(chatID, headerPath, name, mesage, contactTime, msgCount);
    }

    @Override
    public void itemClick(Activity activity) {
        ChatViewHandlerInfo info = new ChatViewHandlerInfo(getChatID(), getName());
        Intent intent = new Intent(activity, ChatFormActivity.class);
        intent.putExtra("chatview", info);
        activity.startActivityForResult(intent, ChatActivityContans.ChatRequestCode);
    }

    /**
     * Fetched again in both createChatItemView and setPersonalInfo; its context is what gets
     * passed to BitmapUtil.
     */
    private UTUAppBase app;

    @Override
    public void setPersonalInfo(ChatItemView view) {
        app = UTUApplication.getUTUAppBase();

        HashMap<String, PersonInfo> headImages = this.getHeadImages();
        // If the map is null or has no entry for this chat ID, the image view keeps whatever it
        // already showed.
        if (headImages != null) {
            PersonInfo info = headImages.get(this.getChatID());
            if (info == null) {
                return;
            }

            // The resource from getHeadPhoto is set only when it is positive; the bitmap from
            // BitmapUtil is set right after and replaces it.
            int headImage = Utils.getHeadPhoto(this.getContext(), info.CustomInfo);
            if (headImage > 0) {
                view.ivUserHead.setImageResource(headImage);
            }

            // This copies the user ID into the CustomInfo object held in the shared map before
            // BitmapUtil reads it.
            info.CustomInfo.UserId = info.UserId;

            Bitmap bitmap = BitmapUtil.getPersonPhoto(this.app.getContext(), info.CustomInfo);
            view.ivUserHead.setImageBitmap(bitmap);

        }
    }

    @Override
    public ChatItemView createChatItemView(View v, ChatItemAdapter adapter) {
        LayoutInflater inflater = adapter.getmInflater();
        // The stored context is what setPersonalInfo and the subclasses' portrait decoding read
        // through getContext.
        this.setContext(adapter.getContext());
        app = UTUApplication.getUTUAppBase();
        View convertView = inflater.inflate(R.layout.msg_listview_item, null);
        // Built as ChatNormalItemView but returned through the ChatItemView type.
        ChatNormalItemView viewholder = new ChatNormalItemView();
        viewholder.ivUserHead = (ImageView) convertView.findViewById(R.id.imgv_msg_photo);
        viewholder.tvName = (TextView) convertView.findViewById(R.id.tv_msg_username);
        viewholder.tvMessage = (TextView) convertView.findViewById(R.id.tv_msg_last_msg);
        viewholder.tvContectTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
        viewholder.tvMsgCount = (TextView) convertView.findViewById(R.id.tv_msg_bubble);
        convertView.setTag(viewholder);

        this.setCurrentView(convertView);

        return viewholder;
    }

    @Override
    public View getCurrentView() {
        return currentView;
    }

    private View currentView;

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

}
