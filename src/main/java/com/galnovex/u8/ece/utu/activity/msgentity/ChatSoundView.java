package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of a voice message: its play button, length and unplayed mark.
 */
public class ChatSoundView extends ChatView {
	public ImageView ivAudio;
	public TextView tvAudiotime;
	public ImageView ivAudioState;

	public ChatSoundView(Context context) {
		super(context);
	}
}
