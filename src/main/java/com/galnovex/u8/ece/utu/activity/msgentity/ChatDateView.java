package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.widget.TextView;

/**
 * Row holder of a date line between chat messages.
 */
public class ChatDateView extends ChatView {
	public TextView tvDateArea;

	public ChatDateView(Context context) {
		super(context);
	}
}
