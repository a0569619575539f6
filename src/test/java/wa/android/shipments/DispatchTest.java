package wa.android.shipments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.portal.PortalUI;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import wa.android.order.SalesTestBase;
import wa.android.order.activity.AbandonDialogActivity;
import wa.android.returns.activity.ReturnsDetailActivity;
import wa.android.returns.activity.ReturnsEmpDetailActivity;
import wa.android.returns.activity.ReturnsExecuteActivity;
import wa.android.returns.activity.ReturnsListActivity;
import wa.android.returns.activity.ReturnsProDetailActivity;
import wa.android.returns.activity.ReturnsRowActivity;
import wa.android.returns.data.ReturnsListData;
import wa.android.shipments.activity.ShipmentDetailActivity;
import wa.android.shipments.activity.ShipmentEmpDetailActivity;
import wa.android.shipments.activity.ShipmentExecuteActivity;
import wa.android.shipments.activity.ShipmentProDetailActivity;
import wa.android.shipments.activity.ShipmentRowActivity;
import wa.android.shipments.activity.ShipmentsListActivity;
import wa.android.shipments.activity.SoHtmlActivity;
import wa.android.shipments.data.ShipmentsListData;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.u8.crm.mk.R;

/** Dispatch lists (key Dispatch) and returns (key DispatchReturn) from the sales loader. */
public class DispatchTest extends SalesTestBase {

	private static <T extends Activity> T openFirst(Activity list, Class<T> detailClass) {
		return open(list, 0, detailClass);
	}

	private static <T extends Activity> T open(Activity list, int row, Class<T> detailClass) {
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.orderslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, row)), 0);
		return follow(list, detailClass);
	}

	/** Shows the voucher's approval history (the submitter and time of its task); its menu offers 撤回 but neither 审核 nor 弃审. */
	private static void historyAndRevoke(Activity detail) {
		clickRow(detail.getWindow().getDecorView(), "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("张明"));
		List<String> offered = menuEntries(detail);
		assertTrue(offered.toString(), offered.contains("撤回") && !offered.contains("审核") && !offered.contains("弃审"));
		chooseMenu("撤回");
		waitFor("revoked", () -> screen(detail).contains("撤回成功"));
	}

	private static <T extends Activity> T openLine(Activity rows, Class<T> lineClass) {
		return openLine(rows, 1, lineClass);
	}

	private static <T extends Activity> T openLine(Activity rows, int row, Class<T> lineClass) {
		final ListView lines = (ListView) rows.findViewById(R.id.orderrow_listview);
		waitFor("rows", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		lines.performItemClick(lines.getAdapter().getView(row, null, lines), row, row);
		return follow(rows, lineClass);
	}

	/** A key other than back (volume up) leaves the line list open. */
	private static void otherKeyKeepsOpen(Activity rows) {
		rows.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(rows.isFinishing());
	}

	@Test
	public void dispatchListDetailRowsLineExecutionSalesmanAndOrderPage() throws Exception {
		PortalUI portal = openModule(SALES, "Dispatch");
		ShipmentsListActivity list = follow(portal, ShipmentsListActivity.class);
		waitFor("dispatch lists", () -> !ShipmentsListData.getInstance().getOrderListChild().isEmpty());
		assertEquals(6, ShipmentsListData.getInstance().getOrderListChild().get(0).size());
		final ShipmentDetailActivity detail = openFirst(list, ShipmentDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("FH20240001"));
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		Method edit = ShipmentDetailActivity.class.getDeclaredMethod("handleitem", int.class);
		edit.setAccessible(true);
		edit.invoke(detail, 0);
		assertEquals("editorder", follow(detail, SoHtmlActivity.class).getIntent().getStringExtra("action"));

		clickRow(detail.getWindow().getDecorView(), "李新");
		final ShipmentEmpDetailActivity salesman = follow(detail, ShipmentEmpDetailActivity.class);
		waitFor("salesman", () -> screen(salesman).contains("13800000002"));
		assertTrue(screen(salesman).toString(), screen(salesman).contains("销售代表"));

		clickRow(detail.getWindow().getDecorView(), "发货单行");
		ShipmentRowActivity rows = follow(detail, ShipmentRowActivity.class);
		otherKeyKeepsOpen(rows);
		final ShipmentProDetailActivity line = openLine(rows, ShipmentProDetailActivity.class);
		waitFor("line", () -> screen(line).contains("扫描仪"));
		assertTrue(screen(line).toString(), screen(line).contains("4800.00"));
		clickRow(line.getWindow().getDecorView(), "执行情况");
		final ShipmentExecuteActivity execution = follow(line, ShipmentExecuteActivity.class);
		waitFor("execution", () -> screen(execution).contains("已执行数量"));
		// the first line's attachment, whose list the server answers after the line's detail
		final ShipmentProDetailActivity first = openLine(rows, 0, ShipmentProDetailActivity.class);
		waitFor("its attachment", () -> screen(first).contains("附件 ( 1 ) "));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		SoHtmlActivity page = follow(list, SoHtmlActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webView);
		waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/sa/app.html"));
		// the page comes from the content server, not a file: file pages get no universal access
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
	}

	@Test
	public void returnListDetailRowsLineExecutionAndSalesman() throws Exception {
		PortalUI portal = openModule(SALES, "DispatchReturn");
		ReturnsListActivity list = follow(portal, ReturnsListActivity.class);
		waitFor("returns", () -> !ReturnsListData.getInstance().getOrderListChild().isEmpty());
		final ReturnsDetailActivity detail = openFirst(list, ReturnsDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("TH20240001"));

		clickRow(detail.getWindow().getDecorView(), "李新");
		final ReturnsEmpDetailActivity salesman = follow(detail, ReturnsEmpDetailActivity.class);
		waitFor("salesman", () -> screen(salesman).contains("13800000002"));

		clickRow(detail.getWindow().getDecorView(), "退货单行");
		ReturnsRowActivity rows = follow(detail, ReturnsRowActivity.class);
		otherKeyKeepsOpen(rows);
		final ReturnsProDetailActivity line = openLine(rows, ReturnsProDetailActivity.class);
		waitFor("line", () -> screen(line).contains("4800.00"));
		clickRow(line.getWindow().getDecorView(), "执行情况");
		final ReturnsExecuteActivity execution = follow(line, ReturnsExecuteActivity.class);
		waitFor("execution", () -> screen(execution).contains("已执行数量"));
		final ReturnsProDetailActivity first = openLine(rows, 0, ReturnsProDetailActivity.class);
		waitFor("its attachment", () -> screen(first).contains("附件 ( 1 ) "));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		WebView page = (WebView) follow(list, wa.android.returns.activity.SoHtmlActivity.class).findViewById(R.id.webView);
		assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
	}

	/** The user's own dispatch list whose task waits shows its approval history and is revoked: to audit again, without its history. */
	@Test
	public void ownSubmittedDispatchListShowsItsHistoryAndIsRevoked() throws Exception {
		ShipmentsListActivity list = follow(openModule(SALES, "Dispatch"), ShipmentsListActivity.class);
		waitFor("dispatch lists", () -> !ShipmentsListData.getInstance().getOrderListChild().isEmpty());
		final ShipmentDetailActivity detail = openFirst(list, ShipmentDetailActivity.class);
		waitFor("history label", () -> screen(detail).contains("审批历史"));
		historyAndRevoke(detail);
		final ShipmentDetailActivity again = openFirst(list, ShipmentDetailActivity.class);
		waitFor("labels", () -> screen(again).contains("发货单行"));
		assertFalse(screen(again).contains("审批历史"));
		assertTrue(menuEntries(again).contains("审核"));
	}

	/** The user's own return whose task waits (TH20240002) shows its approval history and is revoked. */
	@Test
	public void ownSubmittedReturnShowsItsHistoryAndIsRevoked() throws Exception {
		ReturnsListActivity list = follow(openModule(SALES, "DispatchReturn"), ReturnsListActivity.class);
		waitFor("returns", () -> !ReturnsListData.getInstance().getOrderListChild().isEmpty());
		final ReturnsDetailActivity detail = open(list, 1, ReturnsDetailActivity.class);
		waitFor("history label", () -> screen(detail).contains("TH20240002") && screen(detail).contains("审批历史"));
		historyAndRevoke(detail);
		final ReturnsDetailActivity again = open(list, 1, ReturnsDetailActivity.class);
		waitFor("labels", () -> screen(again).contains("退货单行"));
		assertFalse(screen(again).contains("审批历史"));
	}

	/** A dispatch list to audit (FH20240005) is audited and offers 弃审; the first return, audited, is taken back with a reason. */
	@Test
	public void dispatchAuditedAndReturnAbandoned() throws Exception {
		PortalUI portal = openModule(SALES, "Dispatch");
		ShipmentsListActivity list = follow(portal, ShipmentsListActivity.class);
		waitFor("dispatch lists", () -> !ShipmentsListData.getInstance().getOrderListChild().isEmpty());
		final ShipmentDetailActivity dispatch = open(list, 4, ShipmentDetailActivity.class);
		waitFor("detail", () -> screen(dispatch).contains("FH20240005"));
		menu(dispatch, "审核");
		waitFor("audited", () -> screen(dispatch).contains("审核成功"));
		final ShipmentDetailActivity again = open(list, 4, ShipmentDetailActivity.class);
		waitFor("detail", () -> screen(again).contains("FH20240005"));
		menu(again, "弃审");

		ReturnsListActivity returns = follow(openModule(portal, SALES, "DispatchReturn"), ReturnsListActivity.class);
		waitFor("returns", () -> !ReturnsListData.getInstance().getOrderListChild().isEmpty());
		final ReturnsDetailActivity detail = openFirst(returns, ReturnsDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("TH20240001"));
		menu(detail, "弃审");
		AbandonDialogActivity abandon = follow(detail, AbandonDialogActivity.class);
		((EditText) abandon.findViewById(R.id.et_abandon_content)).setText("退货数量有误");
		abandon.findViewById(R.id.tv_ensure).performClick();
		shadowOf(detail).receiveResult(abandon.getIntent(), shadowOf(abandon).getResultCode(), shadowOf(abandon).getResultIntent());
		waitFor("abandoned", () -> screen(detail).contains("弃审成功"));
	}

	/** 复制发货单 opens the order page on a copy of the dispatch list; 收款 opens its payment page. */
	@Test
	public void dispatchCopyAndPayOpenTheirPages() throws Exception {
		ShipmentsListActivity list = follow(openModule(SALES, "Dispatch"), ShipmentsListActivity.class);
		waitFor("dispatch lists", () -> !ShipmentsListData.getInstance().getOrderListChild().isEmpty());
		final ShipmentDetailActivity detail = openFirst(list, ShipmentDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("FH20240001"));
		menu(detail, "复制发货单");
		SoHtmlActivity copy = follow(detail, SoHtmlActivity.class);
		assertEquals("copyorder", copy.getIntent().getStringExtra("action"));
		assertEquals("FH001", copy.getIntent().getStringExtra("orderId"));
		menu(detail, "收款");
		String page = follow(detail, BrowserActivity.class).getIntent().getStringExtra(BrowserActivity.DEF_PARAMS);
		assertTrue(page, page.startsWith("https://pos.example/pos?") && page.endsWith("&module=01&objectid=FH001"));
	}

	/** The page's alert, called on the page's script thread, shows its message on the screen. */
	@Test
	public void pageAlertFromTheScriptThreadIsShown() throws Exception {
		ShipmentsListActivity list = follow(openModule(SALES, "Dispatch"), ShipmentsListActivity.class);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		SoHtmlActivity page = follow(list, SoHtmlActivity.class);
		Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("u8android");
		Method alert = bridge.getClass().getMethod("alert", String.class, String.class);
		alert.setAccessible(true);
		Thread script = new Thread(() -> {
			try {
				alert.invoke(bridge, "库存不足", "");
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		script.start();
		script.join();
		idle();
		assertTrue(screen(page).toString(), screen(page).contains("库存不足"));
	}
}
