package wa.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import wa.android.order.activity.AbandonDialogActivity;
import wa.android.order.activity.ApproverListActivity;
import wa.android.order.activity.AuditDialog2Activity;
import wa.android.order.activity.AuditDialogActivity;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.order.activity.OrderExecuteActivity;
import wa.android.order.activity.OrderRowActivity;
import wa.android.order.activity.OrdersListActivity;
import wa.android.order.activity.ProductsDetailActivity;
import wa.android.order.activity.SoHtmlActivity;
import wa.android.order.data.OrdersListData;
import wa.android.common.view.WAEXLoadListView;
import wa.android.product.activity.RelatedProductActivity;
import wa.android.product.activity.SaleOrderActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.u8.crm.mk.R;

/** Orders from the sales loader's key Order, against the stand-in (modules/sales.json). */
public class OrderTest extends SalesTestBase {

	private static int orders() {
		int n = 0;
		for (List<?> group : OrdersListData.getInstance().getOrderListChild())
			n += group.size();
		return n;
	}

	private OrdersListActivity openList() throws Exception {
		PortalUI portal = openModule(SALES, "Order");
		OrdersListActivity list = follow(portal, OrdersListActivity.class);
		waitFor("orders", () -> orders() == 25);
		return list;
	}

	@Test
	public void orderListPagesAndSearches() throws Exception {
		OrdersListActivity list = openList();
		assertEquals("SO20240001", OrdersListData.getInstance().getOrderListChild().get(0).get(0).getText1());
		WAEXLoadListView view = (WAEXLoadListView) list.findViewById(R.id.orderslist_expandablelistview);
		view.getOnRefreshListener().onDownRefresh();
		waitFor("second page", () -> orders() == 28);

		EditText search = (EditText) list.findViewById(R.id.searchtext);
		search.setText("嘉禾");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor("search", () -> orders() == 4);
		assertEquals("广州嘉禾电子", OrdersListData.getInstance().getOrderListChild().get(0).get(0).getText3());
	}

	@Test
	public void orderDetailShowsHeadRowsAndRowDetail() throws Exception {
		OrdersListActivity list = openList();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.orderslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		final OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("SO20240002"));
		assertTrue(screen(detail).toString(), screen(detail).contains("广州嘉禾电子"));
		clickRow(detail.getWindow().getDecorView(), "订单行");
		OrderRowActivity rows = follow(detail, OrderRowActivity.class);
		final ListView lines = (ListView) rows.findViewById(R.id.orderrow_listview);
		waitFor("rows", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		rows.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse("a volume key closed the order's lines", rows.isFinishing());
		lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
		final ProductsDetailActivity row = follow(rows, ProductsDetailActivity.class);
		waitFor("row detail", () -> screen(row).contains("扫描仪"));
		assertTrue(screen(row).toString(), screen(row).contains("4800.00"));
		clickRow(row.getWindow().getDecorView(), "执行情况");
		final OrderExecuteActivity execution = follow(row, OrderExecuteActivity.class);
		waitFor("execution", () -> screen(execution).contains("已发货数量"));
	}

	/** Opens the order at the list's row. */
	private static OrderDetailActivity open(OrdersListActivity list, int row, String code) {
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.orderslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, row)), 0);
		final OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains(code));
		return detail;
	}

	/** Opens the order at the list's row and picks the item at the index of its popup menu (edit, print, then audit or abandon). */
	private static OrderDetailActivity pick(OrdersListActivity list, int row, String code, int item) throws Exception {
		OrderDetailActivity detail = open(list, row, code);
		// the login's abilities (editorder and showprint) give the menu
		pickMenuItem(detail, item);
		return detail;
	}

	/** Enters the approver at the index and the password into the credit audit dialog and sends them. */
	private static void approve(OrderDetailActivity detail, AuditDialog2Activity audit, int approver, String password) {
		audit.findViewById(R.id.rl_approver).performClick();
		ApproverListActivity approvers = follow(audit, ApproverListActivity.class);
		ListView names = (ListView) approvers.findViewById(R.id.lv_approver);
		assertEquals(2, names.getAdapter().getCount());
		names.performItemClick(names.getAdapter().getView(approver, null, names), approver, approver);
		shadowOf(audit).receiveResult(approvers.getIntent(), shadowOf(approvers).getResultCode(), shadowOf(approvers).getResultIntent());
		((EditText) audit.findViewById(R.id.et_password_value)).setText(password);
		audit.findViewById(R.id.tv_ensure).performClick();
		assertTrue(audit.isFinishing());
		shadowOf(detail).receiveResult(audit.getIntent(), shadowOf(audit).getResultCode(), shadowOf(audit).getResultIntent());
	}

	@Test
	public void orderAuditAsksACreditApproverAndPasswordThenOffersAbandon() throws Exception {
		OrdersListActivity list = openList();
		final OrderDetailActivity detail = pick(list, 1, "SO20240002", 2);
		final AuditDialog2Activity audit = follow(detail, AuditDialog2Activity.class);
		assertTrue(screen(audit).toString(), screen(audit).contains("超出信用额度，需信用审批人审批"));
		audit.findViewById(R.id.tv_ensure).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!audit.isFinishing());
		approve(detail, audit, 1, "654321");
		waitFor("refused", () -> screen(detail).contains("信用审批人赵总监的密码错误，请重新输入。"));

		pickMenuItem(detail, 2);
		approve(detail, follow(detail, AuditDialog2Activity.class), 1, "123456");
		waitFor("audited", () -> screen(detail).contains("审核成功"));
		// the audited order offers 弃审, which asks a reason
		follow(pick(list, 1, "SO20240002", 2), AbandonDialogActivity.class);
	}

	@Test
	public void orderAuditConfirmedWhenTheServerAsks() throws Exception {
		final OrderDetailActivity detail = pick(openList(), 3, "SO20240004", 2);
		AuditDialogActivity confirm = follow(detail, AuditDialogActivity.class);
		ListView lines = (ListView) confirm.findViewById(R.id.lv_audit);
		assertTrue(screen(confirm).contains("存货可用量不足，是否继续审核？"));
		assertTrue(visibleTexts(lines.getAdapter().getView(0, null, lines)).contains("可用数量 : 1"));
		confirm.findViewById(R.id.tv_ensure).performClick();
		shadowOf(detail).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		waitFor("audited", () -> screen(detail).contains("审核成功"));
	}

	@Test
	public void orderAbandonWithTheUsersReasonTakesTheOrderBack() throws Exception {
		OrdersListActivity list = openList();
		final OrderDetailActivity detail = pick(list, 2, "SO20240003", 2);
		AbandonDialogActivity abandon = follow(detail, AbandonDialogActivity.class);
		((EditText) abandon.findViewById(R.id.et_abandon_content)).setText("价格有误，需重新报价");
		abandon.findViewById(R.id.tv_ensure).performClick();
		shadowOf(detail).receiveResult(abandon.getIntent(), shadowOf(abandon).getResultCode(), shadowOf(abandon).getResultIntent());
		waitFor("abandoned", () -> screen(detail).contains("弃审成功"));
		// the order is to audit again
		follow(pick(list, 2, "SO20240003", 2), AuditDialog2Activity.class);
	}

	@Test
	public void ownSubmittedOrderShowsItsApprovalHistoryAndIsRevoked() throws Exception {
		OrdersListActivity list = openList();
		final OrderDetailActivity detail = open(list, 4, "SO20240005");
		waitFor("history label", () -> screen(detail).contains("审批历史"));
		clickRow(detail.getWindow().getDecorView(), "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("2024-06-06 09:30"));
		assertTrue(screen(history).contains("张明"));

		// 撤回: the user's own order whose task is not yet approved; submitted, it is not to audit
		List<String> offered = menuEntries(detail);
		assertTrue(offered.toString(), offered.contains("撤回") && !offered.contains("审核") && !offered.contains("弃审"));
		chooseMenu("撤回");
		waitFor("revoked", () -> screen(detail).contains("撤回成功"));
		// saved again, to audit: its task is gone, and with it its history
		final OrderDetailActivity again = open(list, 4, "SO20240005");
		waitFor("labels", () -> screen(again).stream().anyMatch(t -> t.startsWith("附件行")));
		assertFalse(screen(again).contains("审批历史"));
		offered = menuEntries(again);
		assertTrue(offered.toString(), offered.contains("审核") && !offered.contains("撤回"));
	}

	@Test
	public void orderEditOpensTheOrdersEditPage() throws Exception {
		OrderDetailActivity detail = pick(openList(), 0, "SO20240001", 0);
		SoHtmlActivity edit = follow(detail, SoHtmlActivity.class);
		assertEquals("editorder", edit.getIntent().getStringExtra("action"));
		assertEquals("SO001", edit.getIntent().getStringExtra("orderId"));
		String address = edit.getIntent().getStringExtra("address");
		assertTrue(address, address.contains(":" + server.getPort() + "/") && address.endsWith("/servlet/waservlet"));
		WebView page = (WebView) edit.findViewById(R.id.webView);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/sa/app-android.html"));
		assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
	}

	/** SO001, to audit and without credit or stock checks, is audited at once and then offers 弃审. */
	@Test
	public void firstOrderAuditedWithoutChecksThenOffersAbandon() throws Exception {
		OrdersListActivity list = openList();
		final OrderDetailActivity detail = open(list, 0, "SO20240001");
		menu(detail, "审核");
		waitFor("audited", () -> screen(detail).contains("审核成功"));
		menu(open(list, 0, "SO20240001"), "弃审");
	}

	/** 相关商机 opens the opportunity that the order names, with its lines, comments, approval history, products and orders (asked for by the order's id). */
	@Test
	public void orderOpensItsOpportunity() throws Exception {
		OrderDetailActivity detail = open(openList(), 0, "SO20240001");
		clickRow(detail.getWindow().getDecorView(), "相关商机");
		final SaleChanceDetailActivity opportunity = follow(detail, SaleChanceDetailActivity.class);
		waitFor("opportunity", () -> screen(opportunity).containsAll(Arrays.asList("华东贸易年度采购", "商机明细(2)", "评论(2)", "审批历史")));
		// its products and orders as from its list (asked for by the order's id too)
		clickRow(opportunity.getWindow().getDecorView(), "相关产品");
		final RelatedProductActivity products = follow(opportunity, RelatedProductActivity.class);
		waitFor("its products", () -> screen(products).containsAll(Arrays.asList("复印纸A4", "扫描仪", "投影仪")));
		clickRow(opportunity.getWindow().getDecorView(), "选择订单");
		final SaleOrderActivity orders = follow(opportunity, SaleOrderActivity.class);
		waitFor("its orders", () -> screen(orders).containsAll(Arrays.asList("SO20240001", "SO20240008")));
	}

	/** 复制订单 opens the order page (an outside page) on a copy of the order; 收款 opens the payment page for the order. */
	@Test
	public void orderCopyAndPayOpenTheirPages() throws Exception {
		OrderDetailActivity detail = open(openList(), 0, "SO20240001");
		menu(detail, "复制订单");
		SoHtmlActivity copy = follow(detail, SoHtmlActivity.class);
		assertEquals("copyorder", copy.getIntent().getStringExtra("action"));
		assertEquals("SO001", copy.getIntent().getStringExtra("orderId"));
		menu(detail, "收款");
		String page = follow(detail, BrowserActivity.class).getIntent().getStringExtra(BrowserActivity.DEF_PARAMS);
		assertTrue(page, page.startsWith("https://pos.example/pos?") && page.endsWith("&module=17&objectid=SO001"));
	}
}
