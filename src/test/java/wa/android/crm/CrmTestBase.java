package wa.android.crm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.portal.PortalUI;

import java.util.ArrayList;
import java.util.List;

import wa.u8.crm.mk.R;

/**
 * CRM screens against the stand-in, started as the program starts them: the module opened behind
 * the licence check and the screen that the CRM product's loader starts for its key.
 */
public abstract class CrmTestBase extends PortalTestBase {

	protected static final String CRM = "UCCRM120926C";

	protected <T extends Activity> T openCrm(String key, Class<T> screen) throws Exception {
		PortalUI portal = openModule(CRM, key);
		return follow(portal, screen);
	}

	/** Taps the screen's action bar item (shown as the login's abilities give it) and picks the entry at the position of the menu it pops up. */
	protected static void pickFromMenu(Activity screen, int position) {
		MenuItem more = shadowOf(screen).getOptionsMenu().findItem(R.id.action_menulist);
		assertTrue(more.isVisible());
		screen.onOptionsItemSelected(more);
		ListView entries = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, 0);
	}

	/** Taps the label of a detail screen's label layout (MALabelLayout) that shows the text, once it shows. */
	protected static void clickLabel(Activity screen, int layout, String text) {
		final android.view.View labels = screen.findViewById(layout);
		java.util.function.Predicate<android.view.View> shows = v -> v instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) v).getText().toString());
		waitFor("label " + text, () -> find(labels, shows) != null);
		find(labels, shows).performClick();
	}

	protected static int children(ExpandableListView list) {
		int count = 0;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			count += list.getExpandableListAdapter().getChildrenCount(g);
		return count;
	}

	/** The texts of every row that the list's adapter holds (laid out or not). */
	protected static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			texts.addAll(visibleTexts(adapter.getView(i, null, list)));
		return texts;
	}

	/** The texts of every child row of an expandable list. */
	protected static List<String> rows(ExpandableListView list) {
		List<String> texts = new ArrayList<String>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				texts.addAll(visibleTexts(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)));
		return texts;
	}
}
