package wa.android.hrattendance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The attendance and salary products opened from the portal through their own loaders, against the
 * stand-in's hr data; the device stands at the headquarters check point unless a test moves it.
 */
public abstract class HrTestBase extends PortalTestBase {

	protected static final String ATTENDANCE = "HRATTENDANCE140122C";

	/** Puts the location stand-in at the given point (its address also answers the geocoder). */
	protected static void locateAt(String lat, String lng, String address) {
		System.setProperty("baidu.location.lat", lat);
		System.setProperty("baidu.location.lng", lng);
		System.setProperty("baidu.location.addr", address);
	}

	@Before
	public void allowLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void clearLocation() {
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.location.addr");
	}

	private PortalUI portal;

	/**
	 * Opens the product's module through its loader (logged in to the portal once) and follows the
	 * screen the loader starts.
	 */
	protected <T extends Activity> T open(String appid, String key, Class<T> screen) throws Exception {
		portal = portal == null ? openModule(appid, key) : openModule(portal, appid, key);
		return follow(portal, screen);
	}

	/** Brings the activity back to the front (after a screen it opened is done). */
	protected static void resume(Activity activity) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		idle();
	}

	/** Whether a text on the screen holds the given one. */
	protected static boolean shows(Activity activity, String text) {
		for (String shown : screen(activity))
			if (shown.contains(text))
				return true;
		return false;
	}

	/** Presses the positive button of the dialog on top. */
	protected static void confirm() {
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks an item of the list dialog on top. */
	protected static void pick(int item) {
		ListView items = ((AlertDialog) showingDialog()).getListView();
		items.performItemClick(items.getChildAt(item), item, item);
		idle();
	}

	/** The view of the child row of an expandable list. */
	protected static View child(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		return list.getAdapter().getView(flat, null, list);
	}

	/** Long-clicks the child row of an expandable list. */
	protected static void longClickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.getOnItemLongClickListener().onItemLongClick(list, child(list, group, child), flat, 0);
	}
}
