package wa.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.PopupMenu;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;

import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.task.activity.TaskMainActivity;
import wa.android.u8.mtr.R;

/**
 * The task list (key Task, and the workbench widget's key): unhandled tasks a page at a time, a
 * search, and the handled ones.
 */
public class TaskListTest extends TaskTestBase {

	@Test
	public void listsPagesSearchesAndSwitchesState() throws Exception {
		final TaskMainActivity main = openTasks("AuditTask.Widget");
		// a group and the first 25 of the 41 unhandled tasks (every product's); the next page brings the rest
		assertEquals(26, rows(main));
		assertTrue(text(main).contains("李新的差旅费报销单"));
		((WAEXLoadListView) main.findViewById(R.id.taskMain_taskListExListView)).getOnRefreshListener().onDownRefresh();
		waitFor("next page", () -> rows(main) == 42);

		WAEditText search = (WAEditText) main.findViewById(R.id.taskMain_searchEditText);
		search.setText("采购");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("search", () -> rows(main) == 2);
		assertTrue(text(main).contains("王云的采购订单"));

		main.findViewById(R.id.btnHandleType).performClick();
		PopupMenu state = field(main, "popupMenuHandleType");
		state.getMenu().performIdentifierAction(R.id.audit_handled, 0);
		waitForText(main, "李新的办公用品报销单");
		assertFalse(text(main).contains("王云的采购订单"));
	}
}
