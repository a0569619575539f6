// Stand-in for android-styled-dialogs' SimpleDialogFragment: an alert dialog kept by the
// fragment manager, made through its SimpleDialogBuilder (title, message or custom view, up to
// three buttons; with no button text and the default button not hidden, one OK button). Button
// clicks go to the builder's IBaseDialogListener, a cancel to its IBaseDialogCancelListener,
// with the request code 0; either way the dialog closes.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

public class SimpleDialogFragment extends DialogFragment {
	private static final String TAG = "simple_dialog";
	private static final int REQUEST_CODE = 0;

	private SimpleDialogBuilder mBuilder;

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mBuilder == null) {
			// made again by the fragment manager without its builder (after a restart): nothing to show
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return super.onCreateDialog(savedInstanceState);
		}
		final SimpleDialogBuilder b = mBuilder;
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setTitle(b.title).setMessage(b.message);
		if (b.customView != null) {
			if (b.customView.getParent() instanceof ViewGroup) {
				((ViewGroup) b.customView.getParent()).removeView(b.customView);
			}
			alert.setView(b.customView);
		}
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (b.dialogListener == null) {
					return;
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					b.dialogListener.onPositiveButtonClicked(REQUEST_CODE);
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					b.dialogListener.onNegativeButtonClicked(REQUEST_CODE);
				} else {
					b.dialogListener.onNeutralButtonClicked(REQUEST_CODE);
				}
			}
		};
		boolean anyButton = b.positiveText != null || b.negativeText != null || b.neutralText != null;
		if (b.positiveText != null) {
			alert.setPositiveButton(b.positiveText, click);
		}
		if (b.negativeText != null) {
			alert.setNegativeButton(b.negativeText, click);
		}
		if (b.neutralText != null) {
			alert.setNeutralButton(b.neutralText, click);
		}
		if (!anyButton && !b.hideDefaultButton) {
			alert.setPositiveButton(android.R.string.ok, click);
		}
		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(b.cancelableOnTouchOutside);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mBuilder != null && mBuilder.cancelListener != null) {
			mBuilder.cancelListener.onCancelled(REQUEST_CODE);
		}
	}

	boolean isShowing() {
		return getDialog() != null && getDialog().isShowing();
	}

	public static class SimpleDialogBuilder {
		private final FragmentManager fragmentManager;
		CharSequence title;
		CharSequence message;
		View customView;
		CharSequence positiveText;
		CharSequence negativeText;
		CharSequence neutralText;
		boolean hideDefaultButton;
		boolean cancelable = true;
		boolean cancelableOnTouchOutside = true;
		IBaseDialogListener dialogListener;
		IBaseDialogCancelListener cancelListener;
		private SimpleDialogFragment fragment;

		protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public SimpleDialogBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public SimpleDialogBuilder setCustomView(View view) {
			this.customView = view;
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
			this.positiveText = text;
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
			this.negativeText = text;
			return this;
		}

		public SimpleDialogBuilder setNeutralButtonText(CharSequence text) {
			this.neutralText = text;
			return this;
		}

		/** Whether a dialog with no button text goes without the default OK button. */
		public SimpleDialogBuilder hideDefaultButton(boolean hide) {
			this.hideDefaultButton = hide;
			return this;
		}

		/** Whether back closes the dialog (and counts as a cancel). */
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

		public DialogFragment show() {
			fragment = new SimpleDialogFragment();
			fragment.mBuilder = this;
			fragment.setCancelable(cancelable);
			fragment.show(fragmentManager, TAG);
			return fragment;
		}

		/** Closes the dialog that show opened, if it is still there. */
		public void dismiss() {
			if (fragment != null && fragment.getFragmentManager() != null) {
				fragment.dismissAllowingStateLoss();
			}
		}

		/** Whether the dialog that show opened is on screen. */
		public boolean isVisible() {
			return fragment != null && fragment.isShowing();
		}
	}
}
