package wa.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.brinemex.u8ma.portal.PortalUI;
import com.brinemex.u8ma.workbench.WorkbenchFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.message.activity.MessageChildDetailActivity;
import wa.android.message.activity.MessageDetailActivity;
import wa.android.message.activity.MessageMainActivity;
import wa.android.message.adapter.MessageListAdapter;
import wa.android.task.TaskTestBase;
import wa.android.u8.mtr.R;

/**
 * Messages (key Message): the list, a message's head values and its lines, each line on its own;
 * the workbench's count of unread messages goes down as they are read; 详情 opens the object that a
 * message names; ticked messages are read and deleted; the search narrows the list.
 */
public class MessageTest extends TaskTestBase {

	/** the badge of the workbench's message module (the second), once the workbench has counted again */
	private static String unread(PortalUI portal) {
		for (Fragment f : portal.getSupportFragmentManager().getFragments()) {
			if (f instanceof WorkbenchFragment)
				f.onResume();
		}
		idle();
		GridView grid = (GridView) portal.findViewById(com.brinemex.u8ma.R.id.moduleGrid);
		TextView badge = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(com.brinemex.u8ma.R.id.info_point_img);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	private static MessageDetailActivity open(MessageMainActivity main, int child) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.messagemain_messageListView);
		int position = list.getHeaderViewsCount() + 1 + child;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, child);
		MessageDetailActivity detail = follow(main, MessageDetailActivity.class);
		waitFor("message", () -> text(detail).contains("发送人"));
		return detail;
	}

	@Test
	public void listDetailLinesAndTheUnreadCount() throws Exception {
		PortalUI portal = openModule(APPID, "Message");
		final MessageMainActivity main = follow(portal, MessageMainActivity.class);
		waitForText(main, "5月销售日报");
		assertTrue(text(main).contains("库存预警：A4打印纸低于安全库存"));
		waitFor("count", () -> "3".equals(unread(portal)));

		MessageDetailActivity report = open(main, 1);
		assertTrue(text(report).contains("128,600.00"));
		MessageDetailActivity arrival = open(main, 2);
		tap(arrival, "到货3");
		Activity line = follow(arrival, MessageChildDetailActivity.class);
		assertTrue(text(line).contains("办公椅3型"));
		waitFor("count after reading", () -> "1".equals(unread(portal)));
		assertEquals("1", unread(portal));
	}

	@Test
	public void detailOpensTheObjectTheMessageIsAbout() throws Exception {
		MessageMainActivity main = follow(openModule(APPID, "Message"), MessageMainActivity.class);
		waitForText(main, "5月销售日报");
		final MessageDetailActivity notice = open(main, 4);
		waitFor("详情", () -> notice.findViewById(R.id.detail).getVisibility() == View.VISIBLE);
		notice.findViewById(R.id.detail).performClick();
		final CustomerDetailActivity customer = follow(notice, CustomerDetailActivity.class);
		waitFor("customer", () -> text(customer).contains("华东贸易"));
		// a message about no object offers no 详情
		MessageDetailActivity report = open(main, 1);
		assertEquals(View.GONE, report.findViewById(R.id.detail).getVisibility());
	}

	/** the row of the message in the list */
	private static View row(MessageMainActivity main, int child) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.messagemain_messageListView);
		return list.getExpandableListAdapter().getChildView(0, child, false, null, list);
	}

	/** the titles of the messages listed */
	private static List<String> titles(MessageMainActivity main) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.messagemain_messageListView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getExpandableListAdapter().getGroupCount() > 0 && i < list.getExpandableListAdapter().getChildrenCount(0); i++)
			titles.add(((TextView) row(main, i).findViewById(R.id.messagemainlist_item_titleTextView)).getText().toString());
		return titles;
	}

	@Test
	public void tickedMessagesAreReadAndDeletedAndTheSearchNarrowsTheList() throws Exception {
		PortalUI portal = openModule(APPID, "Message");
		final MessageMainActivity main = follow(portal, MessageMainActivity.class);
		waitForText(main, "5月销售日报");
		main.findViewById(R.id.taskMain_bottom_firstBtn).performClick(); // nothing ticked yet
		idle();
		assertEquals("请至少选择一条消息", lastToast());
		row(main, 0).findViewById(R.id.msg_child_checkbox).performClick();
		row(main, 2).findViewById(R.id.msg_child_checkbox).performClick();
		main.findViewById(R.id.taskMain_bottom_firstBtn).performClick(); // 已读
		// the list reloaded after the change has forgotten the ticks
		final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.messagemain_messageListView);
		waitFor("read", () -> "1".equals(unread(portal)) && ((MessageListAdapter) list.getExpandableListAdapter()).getSelectMsgIds() == null);
		row(main, 3).findViewById(R.id.msg_child_checkbox).performClick();
		main.findViewById(R.id.taskMain_bottom_regectBtn).performClick(); // 删除
		tapDialogButton("确定");
		waitFor("deleted", () -> titles(main).size() == 4);
		assertFalse(titles(main).contains("系统维护通知"));

		EditText search = (EditText) find(main.findViewById(R.id.msg_searchEditText), EditText.class);
		search.setText("到货");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor("found", () -> titles(main).equals(Arrays.asList("采购到货通知")));
	}
}
