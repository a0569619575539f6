package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import galnovex.u8.ma.hrattendance.R;
import wa.android.hrattendance.activity.CheckInActivity;
import wa.android.hrattendance.activity.QueryActivity;
import wa.android.hrattendance.activity.RecordCheckTimeListActivity;
import wa.android.hrattendance.activity.RecordListActivity;
import wa.android.hrattendance.activity.RecordMapActivity;

/** Records (key RecordList): the query calendar with a day's detail, that day's record list and its map; the check-time list. */
public class RecordsTest extends HrTestBase {

	private final TimeZone zone = TimeZone.getDefault();

	@Test
	public void queryRecordListAndMap() throws Exception {
		// the query calendar's today comes from the device clock, which Robolectric starts in 1970,
		// in China's time, as the server's
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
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

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}
}
