package wa.android.hrattendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import galnovex.u8.ma.hrattendance.R;
import wa.android.hrattendance.activity.CheckInActivity;
import wa.android.hrattendance.activity.RecordCheckTimeListActivity;
import wa.android.hrattendance.change_checkpoint.activity.ChangeCPListChangeDetailActivity;
import wa.android.hrattendance.change_checkpoint.activity.ChangeCPListMainActivity;
import wa.android.hrattendance.change_checkpoint.activity.ChangeCPMapActivity;
import wa.android.hrattendance.change_checkpoint.activity.ChangeCpListRegEditActivity;
import wa.android.hrattendance.change_checkpoint.activity.CheckPointRegActivity;
import wa.android.hrattendance.change_checkpoint.activity.DetailListActivity;
import wa.android.hrattendance.change_checkpoint.activity.JoinCheckPointActivity;

/**
 * Check points (key ChangeCPMap): registering one at the device's place, joining a nearby one from
 * its marker, the applications' list, the registration edited and the change's detail lines; a check-in
 * near no check point offers them to join, and the attendance menu's 考勤点管理 opens the map.
 */
public class CheckPointsTest extends HrTestBase {

	@Test
	public void registerJoinListEditAndDetail() throws Exception {
		locateAt("40.0685", "116.2388", "北京市海淀区北清路68号院");
		PortalUI portal = openModule(ATTENDANCE, "ChangeCPMap");
		// a user who may register check points
		App.context().getSession().getUser().getHoldAuthList().add("tm1202");
		final ChangeCPMapActivity map = follow(portal, ChangeCPMapActivity.class);
		waitFor("my place", () -> screen(map).containsAll(Arrays.asList("我的位置", "注册", "北京市海淀区北清路68号院")));

		map.findViewById(R.id.tv_map_btn_regJoin).performClick();
		final CheckPointRegActivity reg = follow(map, CheckPointRegActivity.class);
		waitFor("form", () -> screen(reg).contains("40.0685,116.2388"));
		editText(reg, "考勤点名称").setText("北清路考勤点");
		reg.onOptionsItemSelected(new RoboMenuItem(0));
		waitFor("registered", () -> shows(reg, "考勤点注册申请已提交。"));
		confirm();

		// the second check point's marker, 1.1 km north
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(40.0787, 116.2389));
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
		waitFor("marker", () -> screen(map).containsAll(Arrays.asList("永丰考勤点", "加入")));
		map.findViewById(R.id.tv_map_btn_regJoin).performClick();
		final JoinCheckPointActivity join = follow(map, JoinCheckPointActivity.class);
		assertTrue(screen(join).containsAll(Arrays.asList("总部考勤点", "我要加入", "永丰考勤点", "取消加入")));
		join.onOptionsItemSelected(new RoboMenuItem(JoinCheckPointActivity.ACTIONBAR_ITEMID_SUBMIT));
		idle();
		((EditText) showingDialog().findViewById(R.id.etChangeReason)).setText("调往永丰办公");
		confirm();
		waitFor("applied", () -> shows(join, "考勤点变更申请已提交。"));
		confirm();

		map.onOptionsItemSelected(new RoboMenuItem(R.id.check_point_change));
		final ChangeCPListMainActivity list = follow(map, ChangeCPListMainActivity.class);
		waitFor("list", () -> screen(list).contains("北清路考勤点"));
		assertTrue(screen(list).containsAll(Arrays.asList("考勤点变更", "加入：cp02 脱离：", "调往永丰办公", "西二旗考勤点")));

		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.leaveMain_leaveListExListView);
		// a long press on a group's header opens nothing
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getExpandableListAdapter().getGroupView(0, true, null, rows),
				rows.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		longClickChild(rows, 0, 1);
		pick(0);
		final ChangeCpListRegEditActivity edit = follow(list, ChangeCpListRegEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("北清路考勤点"));
		editText(edit, "考勤点名称").setText("北清路东门考勤点");
		edit.onOptionsItemSelected(new RoboMenuItem(0));
		waitFor("edited", () -> shows(edit, "考勤点注册变更已经提交成功!"));
		confirm();
		resume(list);
		waitFor("shown again", () -> screen(list).contains("北清路东门考勤点"));

		clickChild(rows, 0, 0);
		final ChangeCPListChangeDetailActivity change = follow(list, ChangeCPListChangeDetailActivity.class);
		waitFor("change", () -> screen(change).contains("调往永丰办公"));
		change.onOptionsItemSelected(new RoboMenuItem(ChangeCPListChangeDetailActivity.ACTIONBAR_ITEMID_DETAIL));
		DetailListActivity lines = follow(change, DetailListActivity.class);
		assertTrue(screen(lines).containsAll(Arrays.asList("脱离：", "加入：cp02", "调往永丰办公")));
	}

	@Test
	public void anUnmatchedCheckInOffersTheCheckPointsAndTheMenuTheirManagement() throws Exception {
		// 1 km from the headquarters check point, outside its 500 m
		locateAt("40.0620", "116.2480", "北京市海淀区西北旺东路");
		final CheckInActivity checkIn = open(ATTENDANCE, "CheckIn", CheckInActivity.class);
		waitFor("no check point", () -> screen(checkIn).contains("无匹配的考勤点"));
		checkIn.findViewById(R.id.btn_check_punch).performClick();
		final RecordCheckTimeListActivity records = follow(checkIn, RecordCheckTimeListActivity.class);
		waitFor("records", () -> screen(records).contains("北京市海淀区西北旺东路"));
		ListView list = (ListView) records.findViewById(R.id.recordlistview);
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		first.findViewById(R.id.framelayout_button).performClick();
		JoinCheckPointActivity join = follow(records, JoinCheckPointActivity.class);
		assertTrue(screen(join).containsAll(Arrays.asList("总部考勤点", "永丰考勤点", "上地考勤点", "我要加入")));

		checkIn.onOptionsItemSelected(new RoboMenuItem(R.id.action_menulist));
		ListView menu = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if ("考勤点管理".equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString()))
				menu.performItemClick(null, i, i);
		follow(checkIn, ChangeCPMapActivity.class);
	}
}
