package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.widget.TextView;

/**
 * Row holder of a text message.
 */
public class ChatMsgView extends ChatView {
	public TextView tvContent;

	public ChatMsgView(Context context) {
		super(context);
	}
}
