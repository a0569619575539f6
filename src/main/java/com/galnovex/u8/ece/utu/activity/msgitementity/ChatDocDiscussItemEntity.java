/*
 * Supplies the row for a document discussion. It reuses ChatNormalItemEntity's row building, and a
 * click opens ChatFormActivity with a ChatDocDiscussHandlerInfo built from the chat ID and name.
 * The row shows the order portrait and shortens long names in the middle.
 */
package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDocDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;

import java.util.Date;

public class ChatDocDiscussItemEntity extends ChatNormalItemEntity {

    public ChatDocDiscussItemEntity(String chatID, String headerPath, String name, String mesage, Date contactTime,
                                    int msgCount) {
        super(chatID, headerPath, name, mesage, contactTime, msgCount);
    }

    @Override
    public void itemClick(Activity activity) {
        ChatDocDiscussHandlerInfo info = new ChatDocDiscussHandlerInfo(getChatID(), getName());
        Intent intent = new Intent(activity, ChatFormActivity.class);
        intent.putExtra("chatview", info);
        // Launched for a result with the same request code as the other chat rows, so the caller
        // handles all of them in one place.
        activity.startActivityForResult(intent, ChatActivityContans.ChatRequestCode);
    }

    @Override
    public void setPersonalInfo(ChatItemView view) {
        // Relies on the context stored by the inherited createChatItemView, which must have run
        // first.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.portrait_original_order);
        view.ivUserHead.setImageBitmap(bitmap);
        // A middle ellipsis keeps both the start and the end of a long document name visible.
        view.tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE); // for chat doc
    }
}
