package wa.android.hrattendance;

import static org.junit.Assert.assertTrue;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;

import wa.android.task.activity.TaskMainActivity;

/** Attendance approval (key CheckTask): the loader hands on to the approval product's task list. */
public class CheckTaskTest extends HrTestBase {

	@Test
	public void checkTaskOpensTheApprovalTaskList() throws Exception {
		PortalUI portal = openModule(ATTENDANCE, "CheckTask");
		final TaskMainActivity tasks = follow(portal, TaskMainActivity.class);
		assertTrue(tasks.getIntent().getBooleanExtra("fromExpenses", false));
	}
}
