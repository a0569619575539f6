/*
 * Declares one callback for each dialog button (positive, neutral and negative), and each receives
 * the dialog's integer code.
 */
package eu.inmite.android.lib.dialogs;

public interface IBaseDialogListener {
	public void onPositiveButtonClicked(int dialogCode);

	public void onNeutralButtonClicked(int dialogCode);

	public void onNegativeButtonClicked(int dialogCode);
}
