package wa.android.order;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.brinemex.u8ma.PortalTestBase;

import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.List;

import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.order.activity.OrderDetailActivity;
import wa.u8.crm.mk.R;

/** The sales module's tests: opened from the sales product's loader (UPODERPROD120926A). */
public abstract class SalesTestBase extends PortalTestBase {

	protected static final String SALES = "UPODERPROD120926A";

	/** Opens an order's menu (edit, print, then the workflow's items) and picks the item at the index. */
	protected static void pickMenuItem(OrderDetailActivity detail, int index) throws Exception {
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		Field menu = OrderDetailActivity.class.getDeclaredField("wapopupWindowMenu");
		menu.setAccessible(true);
		Field listener = WAPoupWindowMenu.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((WAPoupWindowMenu.OnClickMenuItemLitener) listener.get(menu.get(detail))).clickMenuItemSelected(index);
	}

	/** Opens a voucher detail's menu (edit, print, then the workflow's, copy and pay items) and picks the item of the text. */
	protected static void menu(Activity detail, String text) {
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		chooseMenu(text);
	}

	/** Opens a voucher detail's menu: the entries it offers. */
	public static List<String> menuEntries(Activity detail) {
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		return menuEntries();
	}

	/** A long-press menu's item of the id, on the row at the index of a grouped list's first group. */
	protected static MenuItem contextItem(int id, final int row) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new ExpandableListView.ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForChild(0, row), 0);
			}
		};
	}
}
