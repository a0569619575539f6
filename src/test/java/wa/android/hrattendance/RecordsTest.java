package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinemex.u8ma.portal.PortalUI;

import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import galnovex.u8.ma.hrattendance.R;
import wa.android.hrattendance.activity.CheckInActivity;
import wa.android.hrattendance.activity.QueryActivity;
import wa.android.hrattendance.activity.RecordCheckTimeListActivity;
import wa.android.hrattendance.activity.RecordListActivity;
import wa.android.hrattendance.activity.RecordMapActivity;
import wa.android.hrattendance.ui.calendar.CalenderItem;

/**
 * Records (key RecordList): the query calendar with a day's detail, that day's record list and its map; the check-time list;
 * each user's own shift, day and calendar.
 */
public class RecordsTest extends HrTestBase {

	private final TimeZone zone = TimeZone.getDefault();

	@Test
	public void queryRecordListAndMap() throws Exception {
		// the query calendar's today comes from the device clock, which Robolectric starts in 1970; its
		// Time("GMT+8") names no zone that the device knows and counts in GMT, so the stand-in's clock,
		// which dates the check-in, does too (else their days differ from 16:00 to 24:00 GMT)
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		// today's record: a check-in at the second check point, shown first in the check-time list
		locateAt("40.0790", "116.2390", "北京市海淀区永丰路29号");
		final CheckInActivity checkIn = open(ATTENDANCE, "CheckIn", CheckInActivity.class);
		waitFor("check point", () -> screen(checkIn).contains("永丰考勤点"));
		checkIn.findViewById(R.id.btn_check_punch).performClick();
		final RecordCheckTimeListActivity times = follow(checkIn, RecordCheckTimeListActivity.class);
		waitFor("check-time list", () -> screen(times).contains("北京市海淀区永丰路29号"));
		assertTrue(screen(times).containsAll(Arrays.asList("2024-05-07", "2024-05-06", "2024-05-06 18:05:33")));

		final QueryActivity query = open(ATTENDANCE, "RecordList", QueryActivity.class);
		waitFor("day", () -> screen(query).contains("正常"));
		assertTrue(screen(query).containsAll(Arrays.asList("09:00-12:00 13:30-18:00", "打卡")));
		assertTrue(shows(query, " 永丰考勤点"));

		query.findViewById(R.id.text_record_list).performClick();
		final RecordListActivity records = follow(query, RecordListActivity.class);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, records.getIntent().getStringExtra(RecordListActivity.RECORDDATE));
		waitFor("records", () -> screen(records).contains("永丰考勤点"));
		assertTrue(screen(records).contains("北京市海淀区永丰路29号"));

		// the switch in the action bar's menu
		waitFor("menu", () -> records.findViewById(R.id.button_switch) != null);
		records.findViewById(R.id.button_switch).performClick();
		RecordMapActivity map = follow(records, RecordMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
		assertEquals(40.079, mapView.getMap().getMapStatus().target.latitude, 0.001);
	}

	@Test
	public void checkTimeListShowsADaysFinalRecords() throws Exception {
		open(ATTENDANCE, "RecordList", QueryActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordCheckTimeListActivity.class)
				.putExtra(RecordCheckTimeListActivity.ACTIVITYTYPE, "finalData")
				.putExtra(RecordCheckTimeListActivity.RECORDDATE, "2024-05-06");
		final RecordCheckTimeListActivity records = start(RecordCheckTimeListActivity.class, intent);
		waitFor("records", () -> screen(records).containsAll(Arrays.asList("永丰考勤点", "2024-05-06 18:05:33")));
	}

	/** the days of the shown month that the calendar marks red */
	private static List<String> redDays(QueryActivity query) {
		List<String> days = new ArrayList<>();
		ViewGroup table = (ViewGroup) query.findViewById(R.id.calender_root_view);
		for (int r = 0; r < table.getChildCount(); r++)
			for (int c = 0; c < ((ViewGroup) table.getChildAt(r)).getChildCount(); c++) {
				CalenderItem day = (CalenderItem) ((ViewGroup) table.getChildAt(r)).getChildAt(c);
				Drawable point = day.findViewById(R.id.attendencePoint).getBackground();
				if ("this".equals(day.getTag()) && point != null
						&& shadowOf(point).getCreatedFromResId() == R.drawable.record_calendar_dots_red)
					days.add(day.getText());
			}
		return days;
	}

	@Test
	public void dayAndCalendarAreTheUsersOwnByMonth() throws Exception {
		// the device's day is 2024-05-06 (noon in China), a day of the data's check-ins
		SystemClock.setCurrentTimeMillis(1714968000000L);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		final QueryActivity query = open(ATTENDANCE, "RecordList", QueryActivity.class);
		waitFor("day", () -> screen(query).contains("正常"));
		assertTrue(screen(query).contains("09:00-12:00 13:30-18:00"));
		assertTrue(shows(query, "08:52:10 永丰考勤点"));
		assertEquals(Arrays.asList("4", "13", "22", "31"), redDays(query));
		// the calendar selects today by a click of its own, whose answer the month buttons wait for
		final TextView month = (TextView) query.findViewById(R.id.text_current_month);
		waitFor("last month", () -> month.getText().toString().equals("2024-4") || !query.findViewById(R.id.btn_last_month).performClick());
		waitFor("April", () -> redDays(query).equals(Arrays.asList("8", "22")));
		assertTrue(screen(query).contains("未打卡")); // April 1st: no check-in
		// May of the year before shows its 1st, not today's day
		waitFor("a year before", () -> month.getText().toString().equals("2023-5") || !query.findViewById(R.id.btn_last_month).performClick());
		query.findViewById(R.id.text_record_list).performClick();
		assertEquals("2023-05-01", follow(query, RecordListActivity.class).getIntent().getStringExtra(RecordListActivity.RECORDDATE));
	}

	@Test
	public void anotherUserHasHerOwnDayAndCalendar() throws Exception {
		// the same day: her own shift, no check-in that day, her own calendar
		SystemClock.setCurrentTimeMillis(1714968000000L);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		PortalUI portal = openModule(loginToPortal(openLogin(), "liuqin", "liuqin123", 0), ATTENDANCE, "RecordList");
		final QueryActivity hers = follow(portal, QueryActivity.class);
		waitFor("her day", () -> screen(hers).contains("未打卡"));
		assertTrue(screen(hers).contains("08:30-12:00 13:00-17:30"));
		assertEquals(Arrays.asList("9", "20"), redDays(hers));
	}

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}
}
