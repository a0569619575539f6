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

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import wa.android.customer.activity.CustomerMainActivity;
import wa.android.order.activity.OrdersListActivity;
import wa.android.order.data.OrdersListData;
import wa.android.salechance.activity.SaleChanceMainActivity;
import wa.android.shipments.activity.ShipmentsListActivity;
import wa.android.shipments.data.ShipmentsListData;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.staffaction.CrmTestBase;
import wa.u8.crm.mk.R;

/** Job 5: the work board (key WorkBoard), its figures of the records dated in the week and month (activities, customers, opportunities, tasks, orders, dispatch lists) and their drill-downs, with its filter screen; an indicator hidden there leaves the board. */
public class WorkBoardTest extends CrmTestBase {

	@Test
	public void filterHidesAnIndicator() throws Exception {
		final WorkboardActivity board = start(WorkboardActivity.class, open("WorkBoard", WorkboardActivity.class));
		waitFor("board", () -> screen(board).contains("新增客户"));
		// the week's figures from the records: customers added this week, unhandled tasks
		ListView week = (ListView) board.findViewById(R.id.workborad_listview_week);
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(figure(week, "新增客户"), figure(week, "待办任务")));
		// the new customers' drill-down lists just those customers
		week.performItemClick(null, 2, 0);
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
		assertEquals(6, indicators.getAdapter().getCount());
		((CheckBox) indicators.getAdapter().getView(1, null, indicators).findViewById(R.id.radio)).setChecked(false);
		shadowOf(filter).clickMenuItem(R.id.action_filter);
		assertTrue(filter.isFinishing());

		shadowOf(board).receiveResult(forResult.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idle();
		assertFalse(screen(board).contains("新增客户"));
		assertTrue(screen(board).contains("新增行动"));

		// again, with that one stored: a box unticked stays so when its row is bound again (scrolled back)
		shadowOf(board).clickMenuItem(R.id.action_filter);
		forResult = nextStartedForResult(board, WorkSeeFilterActivity.class);
		filter = start(WorkSeeFilterActivity.class, forResult.intent);
		indicators = (ListView) filter.findViewById(R.id.lv_see_filter);
		int row = 0;
		while (!visibleTexts(indicators.getAdapter().getView(row, null, indicators)).contains("新增行动"))
			row++;
		((CheckBox) indicators.getAdapter().getView(row, null, indicators).findViewById(R.id.radio)).setChecked(false);
		assertFalse(((CheckBox) indicators.getAdapter().getView(row, null, indicators).findViewById(R.id.radio)).isChecked());
		shadowOf(filter).clickMenuItem(R.id.action_filter);
		shadowOf(board).receiveResult(forResult.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idle();
		assertFalse(screen(board).contains("新增行动"));
		assertFalse(screen(board).contains("新增客户"));
	}

	@Test
	public void drillDownsListTheRecordsCountedInTheWeekAndMonth() throws Exception {
		final WorkboardActivity board = start(WorkboardActivity.class, open("WorkBoard", WorkboardActivity.class));
		waitFor("board", () -> screen(board).contains("新增商机"));
		ListView week = (ListView) board.findViewById(R.id.workborad_listview_week);
		ListView month = (ListView) board.findViewById(R.id.workborad_listview_month);
		// two activities lie today, one tomorrow (in the week but on Sundays, in the month but on its last day), one 40 days ahead (in neither)
		LocalDate today = LocalDate.now();
		boolean weekHoldsTomorrow = today.getDayOfWeek() != DayOfWeek.SUNDAY;
		assertEquals(weekHoldsTomorrow ? "3" : "2", figure(week, "新增行动"));
		assertEquals(today.plusDays(1).getMonth() == today.getMonth() ? "3" : "2", figure(month, "新增行动"));
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(figure(week, "新增商机"), figure(month, "新增商机")));

		week.performItemClick(null, 1, 0);
		final ActionMainActivity actions = follow(board, ActionMainActivity.class);
		waitFor("the week's activities", () -> screen(actions).containsAll(Arrays.asList("展会邀请电话", "北辰机械现场演示")));
		assertEquals(weekHoldsTomorrow, screen(actions).contains("远航电子合同评审"));
		assertFalse(screen(actions).contains("华东贸易季度回访") || screen(actions).contains("拜访华东贸易"));

		month.performItemClick(null, 3, 0);
		final SaleChanceMainActivity chances = follow(board, SaleChanceMainActivity.class);
		final ExpandableListView list = (ExpandableListView) find(chances.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("the month's opportunities", () -> list.getExpandableListAdapter() != null && children(list) > 0);
		assertEquals(1, children(list));
		assertTrue(rows(list).contains("江北园区安防改造"));

		// new orders and dispatch lists: SO028 and FH006 are dated today, their drill-downs list them alone
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(figure(week, "新增订单"), figure(month, "新增发货单")));
		week.performItemClick(null, 5, 0);
		follow(board, OrdersListActivity.class);
		waitFor("the week's orders", () -> OrdersListData.getInstance().getOrderListChild().size() == 1
				&& OrdersListData.getInstance().getOrderListChild().get(0).size() == 1
				&& "SO20240028".equals(OrdersListData.getInstance().getOrderListChild().get(0).get(0).getText1()));
		month.performItemClick(null, 6, 0);
		follow(board, ShipmentsListActivity.class);
		waitFor("the month's dispatch lists", () -> ShipmentsListData.getInstance().getOrderListChild().size() == 1
				&& ShipmentsListData.getInstance().getOrderListChild().get(0).size() == 1
				&& "FH20240006".equals(ShipmentsListData.getInstance().getOrderListChild().get(0).get(0).getText1()));
	}

	/** the value shown beside the figure's name */
	private static String figure(ListView list, String name) {
		List<String> texts = rows(list);
		return texts.get(texts.indexOf(name) + 1);
	}
}
