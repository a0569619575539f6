package wa.android.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import wa.android.order.SalesTestBase;
import wa.android.receipt.activity.ReceiptDetailActivity;
import wa.android.receipt.activity.ReceiptListActivity;
import wa.android.receipt.activity.ReceiptProDetailActivity;
import wa.android.receipt.activity.ReceiptRowActivity;
import wa.android.receipt.data.ReceiptListData;
import wa.android.receipt.itemviewdata.ReceiptDatabaseUtil;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.u8.crm.mk.R;

/** Receipts from the CRM loader's key Receipt. */
public class ReceiptTest extends SalesTestBase {

	@Test
	public void receiptListStoredDetailRowsAndLine() throws Exception {
		ReceiptListActivity list = follow(openModule("UCCRM120926C", "Receipt"), ReceiptListActivity.class);
		waitFor("receipts", () -> !ReceiptListData.getInstance().getOrderListChild().isEmpty());
		assertEquals(6, ReceiptListData.getInstance().getOrderListChild().get(0).size());

		// the list's receipts kept in the part's own store
		ReceiptDatabaseUtil store = new ReceiptDatabaseUtil(list).open();
		Map<String, String> amounts = new HashMap<String, String>();
		Cursor cursor = store.fetchAllOrders();
		while (cursor.moveToNext())
			amounts.put(cursor.getString(1), cursor.getString(3));
		cursor.close();
		store.close();
		assertEquals(6, amounts.size());
		assertEquals("5060.00", amounts.get("SK001"));

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.orderslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final ReceiptDetailActivity detail = follow(list, ReceiptDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("SK20240001"));
		// its approval task's history: the submitter and time
		clickRow(detail.getWindow().getDecorView(), "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("2024-07-01 09:30"));
		assertTrue(screen(history).contains("李新"));
		clickRow(detail.getWindow().getDecorView(), "收款单行");
		final ReceiptRowActivity rows = follow(detail, ReceiptRowActivity.class);
		final ListView lines = (ListView) rows.findViewById(R.id.orderrow_listview);
		waitFor("rows", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		final ReceiptProDetailActivity line = follow(rows, ReceiptProDetailActivity.class);
		waitFor("line", () -> screen(line).contains("扫描仪"));
		assertTrue(screen(line).toString(), screen(line).contains("4800.00"));
	}

	/** The tabs 客户 and 业务员 list the receipts in groups of their customer and of their salesman. */
	@Test
	public void receiptsByCustomerAndBySalesman() throws Exception {
		ReceiptListData.getInstance().getOrderListChild().clear(); // an earlier test's list
		ReceiptListActivity list = follow(openModule("UCCRM120926C", "Receipt"), ReceiptListActivity.class);
		waitFor("receipts", () -> !ReceiptListData.getInstance().getOrderListChild().isEmpty());
		View tabs = list.findViewById(R.id.magroup_tab);
		clickRow(tabs, "客户");
		waitFor("by customer", () -> ReceiptListData.getInstance().getOrderListGroupsName().size() == 6);
		assertEquals("上海远航贸易", ReceiptListData.getInstance().getOrderListGroupsName().get(0));
		clickRow(tabs, "业务员");
		waitFor("by salesman", () -> ReceiptListData.getInstance().getOrderListGroupsName().size() == 2);
		assertEquals(Arrays.asList("李新", "张明"), ReceiptListData.getInstance().getOrderListGroupsName());
		assertEquals(3, ReceiptListData.getInstance().getOrderListChild().get(1).size());
	}
}
