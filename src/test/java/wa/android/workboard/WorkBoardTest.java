package wa.android.workboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wa.android.staffaction.CrmTestBase;
import wa.u8.crm.mk.R;

/** Job 5: the work board (key WorkBoard) with its filter screen; an indicator hidden there leaves the board. */
public class WorkBoardTest extends CrmTestBase {

	@Test
	public void filterHidesAnIndicator() throws Exception {
		final WorkboardActivity board = start(WorkboardActivity.class, open("WorkBoard", WorkboardActivity.class));
		waitFor("board", () -> screen(board).contains("新增客户"));
		assertTrue(screen(board).containsAll(Arrays.asList("新增行动", "2", "新增商机", "0", "待办任务", "4")));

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
