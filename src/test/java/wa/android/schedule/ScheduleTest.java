package wa.android.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import wa.android.staffaction.CrmTestBase;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.u8.crm.mk.R;

/** Job 2: the calendar (key Calendar): the month's schedule counted from the records, and the chosen day's related messages, tasks and activities. */
public class ScheduleTest extends CrmTestBase {

	@Test
	public void monthWithTheDaysMessagesAndTasks() throws Exception {
		final ScheduleActivity schedule = start(ScheduleActivity.class, open("Calendar", ScheduleActivity.class));
		final TextView actions = (TextView) schedule.findViewById(R.id.actionFlag);
		// counted from today's activities, messages and tasks
		waitFor("today's counts", () -> "2".equals(actions.getText().toString()));
		assertEquals("1", ((TextView) schedule.findViewById(R.id.messageFlag)).getText().toString());
		assertEquals("1", ((TextView) schedule.findViewById(R.id.clueFlag)).getText().toString());
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
				((TextView) schedule.findViewById(R.id.calendar_text_view)).getText().toString());

		schedule.findViewById(R.id.toMessage).performClick();
		final RelatedMessageActivity messages = follow(schedule, RelatedMessageActivity.class);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), messages.getIntent().getStringExtra("date"));
		waitFor("messages", () -> screen(messages).contains("库存预警：A4打印纸低于安全库存"));
		assertFalse(screen(messages).contains("5月销售日报"));

		schedule.findViewById(R.id.toClues).performClick();
		final RelatedTaskActivity tasks = follow(schedule, RelatedTaskActivity.class);
		waitFor("tasks", () -> screen(tasks).contains("李新的差旅费报销单"));
		assertFalse(screen(tasks).contains("王云的采购订单"));

		// the day's activities (the date sent as yyyyMMdd)
		schedule.findViewById(R.id.toAction).performClick();
		final ActionMainActivity dayActions = follow(schedule, ActionMainActivity.class);
		waitFor("activities", () -> screen(dayActions).containsAll(Arrays.asList("展会邀请电话", "北辰机械现场演示")));
		assertFalse(screen(dayActions).contains("远航电子合同评审"));

		// swiped to the next month (no animation): its counts are fetched, and today's no longer show
		View swipe = schedule.findViewById(R.id.listener_container);
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		waitFor("next month's counts", () -> "0".equals(actions.getText().toString()));
		// the same month a year on: back to today shows this year's month again
		for (int i = 0; i < 11; i++)
			schedule.findViewById(R.id.btn_nextmonth).performClick();
		schedule.findViewById(R.id.back_today_view).performClick();
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
				((TextView) schedule.findViewById(R.id.calendar_text_view)).getText().toString());
	}
}
