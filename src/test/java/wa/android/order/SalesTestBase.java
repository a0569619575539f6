package wa.android.order;

import android.view.View;

import com.brinemex.u8ma.PortalTestBase;

import java.util.ArrayList;

/** The sales module's tests: opened from the sales product's loader (UPODERPROD120926A). */
public abstract class SalesTestBase extends PortalTestBase {

	protected static final String SALES = "UPODERPROD120926A";

	/** Clicks the row (the nearest clickable parent) of the text shown. */
	protected static void clickRow(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty())
			throw new AssertionError("no " + text + " in " + visibleTexts(root));
		View v = found.get(0);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}
}
