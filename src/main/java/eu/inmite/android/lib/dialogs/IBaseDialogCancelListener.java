/*
 * Declares a callback that receives the integer code of a dialog when that dialog is cancelled.
 */
package eu.inmite.android.lib.dialogs;

public interface IBaseDialogCancelListener {
	public void onCancelled(int dialogCode);
}
