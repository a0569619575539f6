package wa.android.mobileservice;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.portal.PortalUI;


import java.util.List;

import wa.android.mobileservice.worksheet.WorkSheetDetailActivity;
import wa.android.mobileservice.worksheet.WorkSheetListActivity;
import wa.android.task.activity.TaskDetailActivity;

/**
 * Opens a service module from the service product as the portal does behind the licence check
 * (stubs/server/modules/service.json holds the module's data; the demo user holds the service
 * authorities that the screens check).
 */
public abstract class ServiceTestBase extends PortalTestBase {

	protected static final String SERVICE = "U8CRMSERVICE20140606";

	protected PortalUI openService(String key) throws Exception {
		return openService(loginToPortal(0), key);
	}

	/** Opens another module of the service product from the portal. */
	protected static PortalUI openService(PortalUI portal, String key) throws Exception {
		return openModule(portal, SERVICE, key);
	}

	/** The work sheet list, opened from the portal, once its first sheet shows. */
	protected static WorkSheetListActivity openSheets(PortalUI portal) throws Exception {
		final WorkSheetListActivity list = follow(openService(portal, "Worksheet"), WorkSheetListActivity.class);
		waitFor("sheets", () -> screen(list).contains("GD0001"));
		return list;
	}

	/** The sheet at the row of the list, once its fields (the text) show. */
	protected static WorkSheetDetailActivity openSheet(WorkSheetListActivity list, int row, String text) {
		clickChild((ExpandableListView) list.findViewById(galnovex.u8.ma.mobileservice.R.id.mbs_bl_listExListView), 0, row);
		final WorkSheetDetailActivity detail = follow(list, WorkSheetDetailActivity.class);
		waitFor("sheet", () -> screen(detail).contains(text));
		return detail;
	}

	/** Opens the detail's operations (the action bar's more item): the entries the pop-up offers. */
	protected static List<String> operations(Activity detail) {
		detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(galnovex.u8.ma.mobileservice.R.id.action_menulist_service));
		idle();
		return menuEntries();
	}

	/** Opens the detail's operations and picks one. */
	protected static void operate(Activity detail, String operation) {
		operations(detail);
		chooseMenu(operation);
	}

	/** Taps the task detail's 更多 and does the entry of its pop-up menu that has the id (1: 不同意). */
	protected static void more(TaskDetailActivity task, int entry) throws Exception {
		task.findViewById(wa.android.u8.mtr.R.id.taskDetail_bottom_moreBtn).performClick();
		java.lang.reflect.Field more = TaskDetailActivity.class.getDeclaredField("popupMenu");
		more.setAccessible(true);
		((PopupMenu) more.get(task)).getMenu().performIdentifierAction(entry, 0);
		idle();
	}

	/** Taps the button of the dialog on top (a message's 确定). */
	protected static void confirm(String button) {
		idle();
		clickRow(showingDialog().getWindow().getDecorView(), button);
		idle();
	}

	/** The row of a list (as its adapter draws it, on screen or not) that shows the text, or null. */
	protected static View rowWith(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && visibleTexts(row).contains(text))
				return row;
		}
		return null;
	}

	/** Taps the label of a related list (the label bar of a detail screen). */
	protected static void clickLabel(Activity activity, String text) {
		View label = withText(activity.findViewById(galnovex.u8.ma.mobileservice.R.id.msb_detaillabel_layout), text);
		assertNotNull("no label " + text, label);
		label.performClick();
	}

	/** The view that shows the text, in the tree under view. */
	protected static View withText(View view, String text) {
		return find(view, v -> v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()));
	}
}
