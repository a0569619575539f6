package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;

/**
 * Attendance approval (key CheckTask): the loader hands on to the approval product's TaskList
 * export, whose task list screen comes with the approval part; until that part is built the
 * product manager says it cannot load the module.
 */
public class CheckTaskTest extends HrTestBase {

	@Test
	public void checkTaskOpensTheApprovalTaskList() throws Exception {
		final PortalUI portal = openModule(ATTENDANCE, "CheckTask");
		boolean approvalBuilt;
		try {
			Class.forName("com.brinemex.u8ma.task.TaskListLoader");
			approvalBuilt = true;
		} catch (ClassNotFoundException e) {
			approvalBuilt = false;
		}
		if (approvalBuilt) {
			Intent next = shadowOf(portal).getNextStartedActivity();
			assertEquals("wa.android.task.activity.TaskMainActivity", next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("fromExpenses", false));
		} else {
			waitFor("approval product", () -> shows(portal, "无法加载产品模块。"));
		}
	}
}
