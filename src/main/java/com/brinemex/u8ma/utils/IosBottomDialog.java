package com.brinemex.u8ma.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项对话框：每个选项一行，最后一行为取消
 */
public class IosBottomDialog extends Dialog {

	public interface OnOptionClickListener {
		void onOptionClick();
	}

	public interface IosBottomDialogDismissListener {
		void onDismiss();
	}

	private IosBottomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private final List<String> options = new ArrayList<String>();
		private final List<OnOptionClickListener> listeners = new ArrayList<OnOptionClickListener>();
		private IosBottomDialogDismissListener dismissListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addOption(String option, OnOptionClickListener listener) {
			options.add(option);
			listeners.add(listener);
			return this;
		}

		public Builder setDialogDismissListener(IosBottomDialogDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public IosBottomDialog create() {
			final IosBottomDialog dialog = new IosBottomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			for (int i = 0; i < options.size(); i++) {
				final OnOptionClickListener listener = listeners.get(i);
				root.addView(row(options.get(i), Color.rgb(0x33, 0x33, 0x33), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.setOnDismissListener(null);
						dialog.dismiss();
						if (listener != null)
							listener.onOptionClick();
					}
				}));
			}
			root.addView(row("取消", Color.rgb(0x99, 0x99, 0x99), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}));
			dialog.setContentView(root);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (dismissListener != null)
						dismissListener.onDismiss();
				}
			});
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		private TextView row(String text, int color, View.OnClickListener listener) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextColor(color);
			tv.setTextSize(17);
			tv.setGravity(Gravity.CENTER);
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setOnClickListener(listener);
			return tv;
		}
	}
}
