package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Row holder of a picture message.
 */
public class ChatImageView extends ChatView {
	public ImageView ivContent;
	public LinearLayout llContent;
	public FrameLayout flContent;
	public ProgressBar progressBar;

	public ChatImageView(Context context) {
		super(context);
	}
}
