/*
 * Holds the widgets of one file chat row; ChatFileEntity.getChatView fills them and stores the
 * holder as the row view's tag for reuse.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 文件聊天view
 * 
 * 
 */
public class ChatFileView extends ChatView {
	public FrameLayout flContent; // 文件背景
	public LinearLayout llContent; // 文件背景
	public TextView flTitle; // 文件标题
	public TextView flSize; // 文件大小
	public TextView flStatus; // 文件状态
	public ImageView ivContent; // 文件信息图片
	public ProgressBar progressBar;
	/**
	 * Shown while a transfer runs and hidden once it finishes, fails or is cancelled.
	 */
	public ProgressBar flsendingprogressBar; // 进度条

	public ChatFileView(Context context) {
		super(context);
	}

}
