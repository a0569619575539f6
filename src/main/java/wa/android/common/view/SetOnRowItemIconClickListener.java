/*
 * Callback for a row item icon click, passing whether it is checked.
 */
package wa.android.common.view;

public interface SetOnRowItemIconClickListener {
	void onRowItemIconClick(boolean ischecked);
}
