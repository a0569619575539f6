package wa.android.task;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.portal.PortalUI;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.task.activity.TaskMainActivity;
import wa.android.u8.mtr.R;

/**
 * The approval product's screens as its loader starts them, behind the licence check.
 */
public abstract class TaskTestBase extends PortalTestBase {

	protected static final String APPID = "USTASKREPT120926B";

	/** the task list (key Task), once its first page has come */
	protected TaskMainActivity openTasks(String key) throws Exception {
		PortalUI portal = openModule(APPID, key);
		final TaskMainActivity main = follow(portal, TaskMainActivity.class);
		waitFor("task list", () -> rows(main) > 1);
		return main;
	}

	/** the rows (groups and tasks) the task list shows */
	public static int rows(TaskMainActivity main) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.taskMain_taskListExListView);
		if (list.getVisibility() != View.VISIBLE || list.getExpandableListAdapter() == null)
			return 0;
		int rows = list.getExpandableListAdapter().getGroupCount();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			rows += list.getExpandableListAdapter().getChildrenCount(g);
		return rows;
	}

	protected static String text(Activity activity) {
		return String.join("|", screen(activity));
	}

	protected static void waitForText(final Activity activity, final String text) {
		waitFor(text, () -> text(activity).contains(text));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** taps the showing dialog's button with the given text */
	protected static void tapDialogButton(String label) {
		tapDialogButton(ShadowDialog.getLatestDialog(), label);
	}

	protected static void tapDialogButton(Dialog dialog, String label) {
		assertTrue(label, dialog != null && dialog.isShowing());
		View button = find(dialog.getWindow().getDecorView(), label);
		assertTrue(label, button != null);
		button.performClick();
		idle();
	}

	/** the visible view that shows the text */
	protected static View find(View view, String label) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof android.widget.TextView && label.equals(((android.widget.TextView) view).getText().toString()))
			return view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** taps the row (the nearest view that takes clicks) that shows the text */
	protected static void tap(Activity activity, String label) {
		View view = find(activity.getWindow().getDecorView(), label);
		assertTrue(label, view != null);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
		idle();
	}

	/** a screen's field (a popup menu it holds, ...) */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}
}
