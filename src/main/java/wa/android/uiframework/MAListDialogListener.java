package wa.android.uiframework;

/**
 * The abstract interface for implementing callbacks when an item in the dialog list is selected
 */
public interface MAListDialogListener {
	/**
	 * Receives the chosen value together with its number.
	 */
	public void onListItemSelected(String value, int number);
}
