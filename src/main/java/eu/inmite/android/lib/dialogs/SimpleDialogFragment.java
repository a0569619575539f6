package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * 提示对话框：标题、文字或自定义视图、最多三个按钮。
 * 按钮点击交给IBaseDialogListener，取消交给IBaseDialogCancelListener，然后关闭对话框。
 */
public class SimpleDialogFragment extends DialogFragment {

	public static final String TAG = "simple_dialog";
	private static final String DEFAULT_POSITIVE = "确定";

	private SimpleDialogBuilder builder;

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (builder == null) {
			// 重建后没有了构造参数与回调，不再显示
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return super.onCreateDialog(savedInstanceState);
		}
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(builder.title);
		if (builder.customView != null)
			b.setView(builder.customView);
		else
			b.setMessage(builder.message);
		String positive = builder.positiveText;
		if (positive == null && builder.negativeText == null && builder.neutralText == null && !builder.hideDefaultButton)
			positive = DEFAULT_POSITIVE;
		if (positive != null)
			b.setPositiveButton(positive, new ButtonListener(0));
		if (builder.negativeText != null)
			b.setNegativeButton(builder.negativeText, new ButtonListener(1));
		if (builder.neutralText != null)
			b.setNeutralButton(builder.neutralText, new ButtonListener(2));
		setCancelable(builder.cancelable);
		AlertDialog dialog = b.create();
		dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (builder != null && builder.cancelListener != null)
			builder.cancelListener.onCancelled(0);
	}

	private class ButtonListener implements DialogInterface.OnClickListener {
		private final int which;

		ButtonListener(int which) {
			this.which = which;
		}

		@Override
		public void onClick(DialogInterface dialog, int button) {
			IBaseDialogListener listener = builder.dialogListener;
			dismissAllowingStateLoss();
			if (listener == null)
				return;
			if (which == 0)
				listener.onPositiveButtonClicked(0);
			else if (which == 1)
				listener.onNegativeButtonClicked(0);
			else
				listener.onNeutralButtonClicked(0);
		}
	}

	public static class SimpleDialogBuilder {
		private final FragmentManager fragmentManager;
		private SimpleDialogFragment fragment;
		private String title;
		private String message;
		private View customView;
		private String positiveText;
		private String negativeText;
		private String neutralText;
		private boolean hideDefaultButton;
		private boolean cancelable = true;
		private boolean cancelableOnTouchOutside = true;
		private IBaseDialogListener dialogListener;
		private IBaseDialogCancelListener cancelListener;

		SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public SimpleDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public SimpleDialogBuilder setCustomView(View view) {
			this.customView = view;
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(String text) {
			this.positiveText = text;
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(String text) {
			this.negativeText = text;
			return this;
		}

		public SimpleDialogBuilder setNeutralButtonText(String text) {
			this.neutralText = text;
			return this;
		}

		public SimpleDialogBuilder hideDefaultButton(boolean hide) {
			this.hideDefaultButton = hide;
			return this;
		}

		public SimpleDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public SimpleDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
			this.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public SimpleDialogBuilder setDialogListener(IBaseDialogListener listener) {
			this.dialogListener = listener;
			return this;
		}

		public SimpleDialogBuilder setCancelListener(IBaseDialogCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public SimpleDialogFragment show() {
			fragment = new SimpleDialogFragment();
			fragment.builder = this;
			fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			return fragment;
		}

		public void dismiss() {
			if (fragment != null)
				fragment.dismissAllowingStateLoss();
		}

		/**
		 * 对话框已显示且未关闭
		 */
		public boolean isVisible() {
			return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
		}
	}
}
