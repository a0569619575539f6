/*
 * A LinearLayout subclass adding nothing beyond a single-Context constructor.
 */
package wa.android.filter.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class FiltersView extends LinearLayout{

	public FiltersView(Context context) {
		super(context);
	}
}
