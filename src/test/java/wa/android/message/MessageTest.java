package wa.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.brinemex.u8ma.portal.PortalUI;
import com.brinemex.u8ma.workbench.WorkbenchFragment;

import org.junit.Test;

import wa.android.message.activity.MessageChildDetailActivity;
import wa.android.message.activity.MessageDetailActivity;
import wa.android.message.activity.MessageMainActivity;
import wa.android.task.TaskTestBase;
import wa.android.u8.mtr.R;

/**
 * Messages (key Message): the list, a message's head values and its lines, each line on its own;
 * the workbench's count of unread messages goes down as they are read.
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
}
