package wa.android.mobileservice.mytask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.ui.calendar.CalenderItem;

import galnovex.u8.ma.mobileservice.R;

/** My service tasks (the service product's Task key and its dispatch widget): the task home, a task's lines, a task refused, a day without tasks. */
public class MytaskTest extends ServiceTestBase {

	@Test
	public void taskHomeLinesAndRefusal() throws Exception {
		// the calendar's today comes from the device clock, which Robolectric starts in 1970
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		PortalUI portal = openService("Task");
		final MytaskHpActivity home = follow(portal, MytaskHpActivity.class);
		final ListView tasks = (ListView) home.findViewById(R.id.mt_listview);
		waitFor("today's tasks", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 3);
		assertTrue(visibleTexts(tasks.getAdapter().getView(0, null, tasks))
				.containsAll(Arrays.asList("空调维修-华东贸易", "09:00-11:00", "PG0001", "华东贸易")));

		tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
		final MytaskDetailActivity task = follow(home, MytaskDetailActivity.class);
		waitFor("task", () -> screen(task).contains("工作单明细(2)"));
		assertTrue(screen(task).containsAll(Arrays.asList("空调维修-华东贸易", "张明", "09:00")));
		row(task, "工作单明细(2)").performClick();
		final MytaskDetailLineListActivity lines = follow(task, MytaskDetailLineListActivity.class);
		waitFor("lines", () -> screen(lines).containsAll(Arrays.asList("压缩机", "上门检修")));

		task.onOptionsItemSelected(new RoboMenuItem(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final MytaskRefuseActivity refuse = follow(task, MytaskRefuseActivity.class);
		// a refusal without its reason is not sent
		refuse.findViewById(R.id.mt_refuse_bt).performClick();
		idle();
		assertTrue(screen(refuse).contains("请输入拒绝理由！"));
		showingDialog().dismiss();
		((EditText) refuse.findViewById(R.id.mt_refuse_text)).setText("客户改约下周");
		refuse.findViewById(R.id.mt_refuse_bt).performClick();
		waitFor("refused", () -> screen(refuse).contains("操作成功"));
		showingDialog().dismiss();
		idle();
		task.onResume();
		waitFor("reason kept", () -> screen(task).containsAll(Arrays.asList("refuse", "客户改约下周")));

		final MytaskHpActivity widget = follow(openService(portal, "DispatchTask.Widget"), MytaskHpActivity.class);
		final ListView widgetTasks = (ListView) widget.findViewById(R.id.mt_listview);
		waitFor("tasks again", () -> widgetTasks.getAdapter().getCount() == 3);
		// another day of the month has none of the user's dispatches
		TableLayout month = (TableLayout) widget.findViewById(R.id.calender_root_view);
		// the month's statuses redraw the calendar, which loads today's tasks again: a day is chosen once that is in
		waitFor("calendar", () -> widget.dlgflag && settled(widget));
		CalenderItem other = null;
		for (int id = 0; other == null; id++) {
			CalenderItem day = (CalenderItem) month.findViewById(id);
			if ("this".equals(day.getTag()) && !day.isToday())
				other = day;
		}
		final CalenderItem day = other;
		day.performClick();
		// a load of today's list still under way may answer after the day's and overwrite it: the day is chosen again once the screen is settled
		waitFor("no tasks that day", () -> widgetTasks.getAdapter().getCount() == 0 || settled(widget) && !day.performClick());
	}

	/** true once the month's statuses are in and no request of the screen is under way (its progress dialog is gone) */
	private static boolean settled(MytaskHpActivity screen) {
		try {
			java.lang.reflect.Field status = MytaskHpActivity.class.getDeclaredField("dateMapStatus");
			java.lang.reflect.Field progress = wa.android.common.activity.WABaseActivity.class.getDeclaredField("progressDlg");
			java.lang.reflect.Field dialog = wa.android.common.view.WAProgressDialog.class.getDeclaredField("mProgressDialog");
			status.setAccessible(true);
			progress.setAccessible(true);
			dialog.setAccessible(true);
			return !((java.util.Map<?, ?>) status.get(screen)).isEmpty()
					&& !((android.app.Dialog) dialog.get(progress.get(screen))).isShowing();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
