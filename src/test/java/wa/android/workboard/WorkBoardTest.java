package wa.android.workboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wa.android.customer.activity.CustomerMainActivity;
import wa.android.staffaction.CrmTestBase;
import wa.u8.crm.mk.R;

/** Job 5: the work board (key WorkBoard), its figures and a drill-down, with its filter screen; an indicator hidden there leaves the board. */
public class WorkBoardTest extends CrmTestBase {

	@Test
	public void filterHidesAnIndicator() throws Exception {
		final WorkboardActivity board = start(WorkboardActivity.class, open("WorkBoard", WorkboardActivity.class));
		waitFor("board", () -> screen(board).contains("新增客户"));
		// the week's figures from the records: activities and customers from this week's first day on, unhandled tasks
		assertTrue(screen(board).containsAll(Arrays.asList("新增行动", "3", "新增客户", "2", "新增商机", "0", "待办任务", "1")));
		// the new customers' drill-down lists just those customers
		((ListView) board.findViewById(R.id.workborad_listview_week)).performItemClick(null, 2, 0);
		final CustomerMainActivity customers = follow(board, CustomerMainActivity.class);
		final ExpandableListView list = (ExpandableListView) customers.findViewById(R.id.cst_exp_list);
		waitFor("the week's customers", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
				&& list.getExpandableListAdapter().getChildrenCount(0) == 2);
		assertTrue(visibleTexts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list)).contains("cus003"));
		assertTrue(visibleTexts(list.getExpandableListAdapter().getChildView(0, 1, true, null, list)).contains("cus007"));

		shadowOf(board).clickMenuItem(R.id.action_filter);
		ShadowActivity.IntentForResult forResult = nextStartedForResult(board, WorkSeeFilterActivity.class);
		WorkSeeFilterActivity filter = start(WorkSeeFilterActivity.class, forResult.intent);
		ListView indicators = (ListView) filter.findViewById(R.id.lv_see_filter);
		assertEquals(4, indicators.getAdapter().getCount());
		((CheckBox) indicators.getAdapter().getView(1, null, indicators).findViewById(R.id.radio)).setChecked(false);
		shadowOf(filter).clickMenuItem(R.id.action_filter);
		assertTrue(filter.isFinishing());

		shadowOf(board).receiveResult(forResult.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idle();
		assertFalse(screen(board).contains("新增客户"));
		assertTrue(screen(board).contains("新增行动"));
	}
}
