package com.galnovex.u8.ece.utu.activity.msgitementity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of the recent-message list: the chat's picture, name, last message, its time and the
 * unread count.
 */
public class ChatItemView {
	public ImageView ivUserHead;
	public TextView tvName;
	public TextView tvMessage;
	public TextView tvContectTime;
	public TextView tvMsgCount;
}
