package wa.android.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.order.SalesTestBase;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.order.activity.OrderRowActivity;
import wa.android.order.activity.OrdersListActivity;
import wa.android.order.activity.ProductsDetailActivity;
import wa.android.order.data.OrdersListData;
import wa.u8.crm.mk.R;

/** Quotations from the sales loader's key Quotation. */
public class QuotationTest extends SalesTestBase {

	@Test
	public void quotationListDetailRowsLineAndBrowseView() throws Exception {
		PortalUI portal = openModule(SALES, "Quotation");
		QuotationListActivity list = follow(portal, QuotationListActivity.class);
		waitFor("quotations", () -> !QuotationListData.getInstance().getQuotationListChild().isEmpty());
		assertEquals(6, QuotationListData.getInstance().getQuotationListChild().get(0).size());

		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.orderslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final QuotationDetailActivity detail = follow(list, QuotationDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("QT20240001"));
		assertTrue(screen(detail).toString(), screen(detail).contains("上海远航贸易"));
		clickRow(detail.getWindow().getDecorView(), "报价单行 ( 2 ) ");
		QuotationRowActivity rows = follow(detail, QuotationRowActivity.class);
		ListView lines = (ListView) rows.findViewById(R.id.orderrow_listview);
		assertEquals(2, lines.getAdapter().getCount());
		rows.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse("a volume key closed the quotation's lines", rows.isFinishing());
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		final QuotationProductsDetailActivity line = follow(rows, QuotationProductsDetailActivity.class);
		waitFor("line", () -> screen(line).contains("扫描仪"));
		assertTrue(screen(line).toString(), screen(line).contains("4800.00"));

		// pricecreation offers 新增, the quotation page
		assertTrue(shadowOf(list).getOptionsMenu().findItem(R.id.action_add).isVisible());
		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		QuotationBroswerActivity browse = follow(list, QuotationBroswerActivity.class);
		WebView web = (WebView) browse.findViewById(R.id.webView);
		waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/saplatform/quotation/app.html"));
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

		// the page's unsaved order (a customer's name with an apostrophe) outlives the screen's recreation and reaches the page whole
		bridge(web, "setOrderCache", "O'Neil draft1");
		Bundle saved = new Bundle();
		browse.onSaveInstanceState(saved);
		ActivityController<QuotationBroswerActivity> again = Robolectric.buildActivity(QuotationBroswerActivity.class, browse.getIntent()).setup(saved);
		WebView page = (WebView) again.get().findViewById(R.id.webView);
		bridge(page, "onAppLaunched");
		idle();
		String js = shadowOf(page).getLastLoadedUrl();
		again.pause().stop().destroy();
		assertTrue(js, js.contains("u8_newOrder('") && js.contains("draft1") && js.split("'", -1).length == 3);
	}

	/** Calls the method of the page's native bridge (u8android) as the page does. */
	private static void bridge(WebView web, String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("u8android");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
	}

	private QuotationListActivity openList(PortalUI portal) throws Exception {
		QuotationListData.getInstance().getQuotationListChild().clear(); // an earlier test's list
		QuotationListActivity list = follow(openModule(portal, SALES, "Quotation"), QuotationListActivity.class);
		waitFor("quotations", () -> !QuotationListData.getInstance().getQuotationListChild().isEmpty());
		return list;
	}

	/** The tabs 客户 and 业务员 list the quotations in groups of their customer and of their salesman. */
	@Test
	public void quotationsByCustomerAndBySalesman() throws Exception {
		QuotationListActivity list = openList(loginToPortal(0));
		View tabs = list.findViewById(R.id.magroup_tab);
		clickRow(tabs, "客户");
		waitFor("by customer", () -> QuotationListData.getInstance().getQuotationListGroupsName().size() == 6);
		assertEquals("深圳宏图实业", QuotationListData.getInstance().getQuotationListGroupsName().get(2));
		clickRow(tabs, "业务员");
		waitFor("by salesman", () -> QuotationListData.getInstance().getQuotationListGroupsName().size() == 2);
		assertEquals(Arrays.asList("李新", "张明"), QuotationListData.getInstance().getQuotationListGroupsName());
	}

	/** 生成订单 (long press) makes an order of the quotation's customer, amount and lines, first in the order list. */
	@Test
	public void quotationPushedToAnOrder() throws Exception {
		PortalUI portal = loginToPortal(0);
		QuotationListActivity list = openList(portal);
		list.onContextItemSelected(contextItem(0, 0));
		waitFor("order made", () -> "已生成销售订单SO-QT20240001".equals(ShadowToast.getTextOfLatestToast()));

		OrdersListActivity orders = follow(openModule(portal, SALES, "Order"), OrdersListActivity.class);
		waitFor("orders", () -> OrdersListData.getInstance().getOrderListChild().size() == 1
				&& "SO-QT20240001".equals(OrdersListData.getInstance().getOrderListChild().get(0).get(0).getText1()));
		OPListItemViewData order = OrdersListData.getInstance().getOrderListChild().get(0).get(0);
		assertEquals(Arrays.asList("5060.00", "上海远航贸易"), Arrays.asList(order.getText2(), order.getText3()));
		clickChild((ExpandableListView) orders.findViewById(R.id.orderslist_expandablelistview), 0, 0);
		final OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("SO-QT20240001"));
		clickRow(detail.getWindow().getDecorView(), "订单行");
		OrderRowActivity rows = follow(detail, OrderRowActivity.class);
		ListView lines = (ListView) rows.findViewById(R.id.orderrow_listview);
		waitFor("rows", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		final ProductsDetailActivity line = follow(rows, ProductsDetailActivity.class);
		waitFor("line", () -> screen(line).containsAll(Arrays.asList("扫描仪", "4800.00")));
	}
}
