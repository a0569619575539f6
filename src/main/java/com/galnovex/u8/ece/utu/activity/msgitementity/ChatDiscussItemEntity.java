/*
 * Supplies the row for a group discussion. It keeps ChatNormalItemEntity's row building but
 * changes two things: the click target and the portrait. A click opens ChatFormActivity with a
 * ChatDiscussHandlerInfo built from the chat ID and name, and the row shows the fixed group-chat
 * portrait.
 */
package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;

import java.util.Date;

public class ChatDiscussItemEntity extends ChatNormalItemEntity {

    public ChatDiscussItemEntity(String chatID, String headerPath, String name, String mesage, Date contactTime,
                                 int msgCount) {
        super(chatID, headerPath, name, mesage, contactTime, msgCount);
    }

    @Override
    public void itemClick(Activity activity) {
        ChatDiscussHandlerInfo info = new ChatDiscussHandlerInfo(getChatID(), getName());
        Intent intent = new Intent(activity, ChatFormActivity.class);
        intent.putExtra("chatview", info);
        // The request code lets the calling activity receive the chat screen's result in
        // onActivityResult.
        activity.startActivityForResult(intent, ChatActivityContans.ChatRequestCode);
    }

    @Override
    public void setPersonalInfo(ChatItemView view) {
        // getContext is set by the inherited createChatItemView, so that method must run before
        // this one.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.portrait_original_groupchat);
        view.ivUserHead.setImageBitmap(bitmap);

    }
}
