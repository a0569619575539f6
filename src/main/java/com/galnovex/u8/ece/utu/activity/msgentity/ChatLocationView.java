/*
 * Holds the widget references of one location chat row; ChatLocationEntity fills them in
 * getChatView and later sets listeners and progress through them without finding the views again.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ChatLocationView extends ChatView {
    public ImageView ivContent;
    public TextView tvLocationTitle;
    public TextView tvLocationInfo;
    public ProgressBar progressBar;
    public LinearLayout llContent;
    public FrameLayout flContent;
    public ChatLocationView(Context context) {
        super(context);
    }
}
