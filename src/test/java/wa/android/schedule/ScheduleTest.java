package wa.android.schedule;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import wa.android.staffaction.CrmTestBase;
import wa.u8.crm.mk.R;

/** Job 2: the calendar (key Calendar): the month's schedule from the server, and the chosen day's related messages and tasks. */
public class ScheduleTest extends CrmTestBase {

	@Test
	public void monthWithTheDaysMessagesAndTasks() throws Exception {
		final ScheduleActivity schedule = start(ScheduleActivity.class, open("Calendar", ScheduleActivity.class));
		final TextView actions = (TextView) schedule.findViewById(R.id.actionFlag);
		waitFor("today's counts", () -> "2".equals(actions.getText().toString()));
		assertEquals("3", ((TextView) schedule.findViewById(R.id.messageFlag)).getText().toString());
		assertEquals("1", ((TextView) schedule.findViewById(R.id.clueFlag)).getText().toString());
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
				((TextView) schedule.findViewById(R.id.calendar_text_view)).getText().toString());

		schedule.findViewById(R.id.toMessage).performClick();
		final RelatedMessageActivity messages = follow(schedule, RelatedMessageActivity.class);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), messages.getIntent().getStringExtra("date"));
		waitFor("messages", () -> screen(messages).contains("库存预警：A4打印纸低于安全库存"));

		schedule.findViewById(R.id.toClues).performClick();
		final RelatedTaskActivity tasks = follow(schedule, RelatedTaskActivity.class);
		waitFor("tasks", () -> screen(tasks).contains("李新的差旅费报销单"));
	}
}
