package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import com.brinemex.u8ma.portal.PortalUI;

import java.util.Arrays;

import org.junit.Test;

import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;
import wa.android.u8.mtr.R;

/**
 * Attendance approval (key CheckTask): the loader hands on to the approval product's task list, which
 * holds the attendance tasks alone and offers their voucher types alone; one is approved from its bill.
 */
public class CheckTaskTest extends HrTestBase {

	@Test
	public void checkTaskListsAttendanceTasksAndApprovesOne() throws Exception {
		PortalUI portal = openModule(ATTENDANCE, "CheckTask");
		final TaskMainActivity tasks = follow(portal, TaskMainActivity.class);
		assertTrue(tasks.getIntent().getBooleanExtra("fromExpenses", false));
		waitFor("attendance tasks", () -> screen(tasks).contains("张明的加班单"));
		assertTrue(screen(tasks).contains("李新的请假单"));
		assertFalse(screen(tasks).stream().anyMatch(t -> t.endsWith("报销单") || t.endsWith("采购订单")));
		assertEquals(Arrays.asList("全部", "请假单", "加班单"), pickType(tasks, "请假单"));
		waitFor("leave only", () -> !screen(tasks).contains("张明的加班单"));
		assertTrue(screen(tasks).contains("李新的请假单"));

		clickChild((ExpandableListView) tasks.findViewById(R.id.taskMain_taskListExListView), 0, 0);
		final TaskDetailActivity leave = follow(tasks, TaskDetailActivity.class);
		waitFor("bill", () -> screen(leave).contains("QJ20240001"));
		leave.findViewById(R.id.taskDetail_bottom_firstBtn).performClick(); // 同意
		idle();
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		waitFor("approved", () -> screen(leave).contains("审批成功"));
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		shadowOf(tasks).receiveResult(nextStartedForResult(tasks, TaskDetailActivity.class).intent,
				shadowOf(leave).getResultCode(), shadowOf(leave).getResultIntent());
		waitFor("handled", () -> !screen(tasks).contains("李新的请假单"));
		pickType(tasks, "全部");
		waitFor("all types", () -> screen(tasks).contains("张明的加班单"));
		assertFalse(screen(tasks).contains("李新的请假单"));
	}
}
