// Stand-in for android-styled-dialogs' ProgressDialogFragment: a progress dialog (a spinner and a
// message) kept by the fragment manager, made through its ProgressDialogBuilder, which also
// closes it.
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {
	private static final String TAG = "progress_dialog";

	private CharSequence mMessage;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(mMessage);
		return dialog;
	}

	public static class ProgressDialogBuilder {
		private final FragmentManager fragmentManager;
		private CharSequence message;
		private ProgressDialogFragment fragment;

		protected ProgressDialogBuilder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public ProgressDialogBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/** Opens the dialog; while one from this builder is open, it only gets the new message. */
		public DialogFragment show() {
			if (fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing()) {
				((ProgressDialog) fragment.getDialog()).setMessage(message);
				return fragment;
			}
			fragment = new ProgressDialogFragment();
			fragment.mMessage = message;
			fragment.show(fragmentManager, TAG);
			return fragment;
		}

		/** Closes the dialog that show opened, if it is still there. */
		public void dismiss() {
			if (fragment != null && fragment.getFragmentManager() != null) {
				fragment.dismissAllowingStateLoss();
			}
			fragment = null;
		}
	}
}
