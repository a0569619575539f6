package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Row holder of a chat message: the sender's photo and name, the time, and, on an outgoing
 * message, its sending spinner and failure mark. Position and Count are the row's index and the
 * number of rows, set by the adapter.
 */
public class ChatView {
	public ImageView ivUserHead;
	public TextView tvUserName;
	public TextView tvSendTime;
	public ProgressBar pbsendprogressBar;
	public ImageView ivfail;
	public int Position;
	public int Count;

	private final Context context;

	public ChatView(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
