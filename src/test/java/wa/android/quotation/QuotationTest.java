package wa.android.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import wa.android.order.SalesTestBase;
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
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		final QuotationProductsDetailActivity line = follow(rows, QuotationProductsDetailActivity.class);
		waitFor("line", () -> screen(line).contains("扫描仪"));
		assertTrue(screen(line).toString(), screen(line).contains("4800.00"));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		QuotationBroswerActivity browse = follow(list, QuotationBroswerActivity.class);
		WebView web = (WebView) browse.findViewById(R.id.webView);
		waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/saplatform/quotation/app.html"));
	}
}
