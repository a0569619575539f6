package wa.android.reportform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import garvalor.mobile.platform.superlist.SuperlistView;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;

import wa.android.common.view.charts.BarChart;
import wa.android.common.view.charts.LineChart;
import wa.android.common.view.charts.PieChart;
import wa.android.common.view.charts.data.PieEntry;
import wa.android.reportform.activity.InvetoryDetailActivity;
import wa.android.reportform.activity.InvetoryQueryListActivity;
import wa.android.reportform.activity.MoneydailyReportsActivity;
import wa.android.reportform.activity.MoneydailyReportsDetailActivity;
import wa.android.reportform.activity.OrderStatisticsActivity;
import wa.android.reportform.activity.OrderStatisticsDetailActivity;
import wa.android.reportform.activity.PurchasingCostTrendActivity;
import wa.android.reportform.activity.PurchasingReportsInventoryActivity;
import wa.android.reportform.activity.PurchasingReportsProviderActivity;
import wa.android.reportform.activity.ReportFormsListActivity;
import wa.android.reportform.activity.SalesAnalysisActivity;
import wa.android.reportform.activity.SalesAnalysisSecondLevelActivity;
import wa.android.reportform.activity.SalesPlanExecuteReportActivity;
import wa.android.reportform.activity.SalesPlanExecuteReportDetailActivity;
import wa.android.reportform.activity.ShowInventoryDetailActivity;
import wa.android.reportform.activity.ShowProviderDetailActivity;
import wa.android.reportform.view.ListData;
import wa.android.task.TaskTestBase;
import wa.android.u8.mtr.R;

/**
 * Reports (key Report) for a user who holds their authorities: the list by module and each report
 * drawn from the server's figures, as tables and with the report charts.
 */
public class ReportTest extends TaskTestBase {

	private ReportFormsListActivity reports() throws Exception {
		useCompanyServer();
		PortalUI portal = loginToPortal(openLogin(), "reporter", "report123", 0);
		openModule(portal, APPID, "Report");
		return follow(portal, ReportFormsListActivity.class);
	}

	/** the reports the list offers, by their names */
	private static String menu(ReportFormsListActivity list) {
		ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.reportform_ExListView)).getExpandableListAdapter();
		StringBuilder names = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			names.append(adapter.getGroup(g)).append(':');
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				names.append(((ListData) adapter.getChild(g, c)).description).append('|');
		}
		return names.toString();
	}

	/** taps the report's line of the list */
	private static void open(ReportFormsListActivity list, String report) {
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.reportform_ExListView);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (report.equals(((ListData) adapter.getChild(g, c)).description))
					adapter.getChildView(g, c, false, null, view).performClick();
			}
		}
		idle();
	}

	/** the lines of a report's table, once it shows them */
	private static String table(final Activity activity) throws Exception {
		view(activity, SuperlistView.class);
		return field(activity, "tempImfor").toString();
	}

	/** the first view of the type in the screen's tree, once there is one */
	@SuppressWarnings("unchecked")
	private static <T extends View> T view(final Activity activity, final Class<T> type) {
		final Object[] found = new Object[1];
		waitFor(type.getSimpleName(), () -> (found[0] = first(activity.getWindow().getDecorView(), type)) != null);
		return (T) found[0];
	}

	private static View first(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void salesReports() throws Exception {
		ReportFormsListActivity list = reports();
		String menu = menu(list);
		assertTrue(menu, menu.startsWith("采购:采购成本趋势分析|销售:"));
		for (String report : new String[] { "采购成本趋势分析", "订单执行统计", "销售情况分析", "销售计划执行报告", "现存量查询", "资金日报" })
			assertTrue(report, menu.contains(report));

		open(list, "销售情况分析");
		SalesAnalysisActivity sales = follow(list, SalesAnalysisActivity.class);
		PieChart pie = view(sales, PieChart.class);
		assertEquals(3, pie.getData().getDataSet().getEntryCount());
		assertEquals("华东商贸", ((PieEntry) pie.getData().getDataSet().getEntryForIndex(0)).getLabel());
		assertEquals("52.0 %", pie.getFormattedValue(0));
		sales.findViewById(R.id.salesanalysis_imageview1).performClick();
		follow(sales, SalesAnalysisSecondLevelActivity.class);

		open(list, "销售计划执行报告");
		SalesPlanExecuteReportActivity plan = follow(list, SalesPlanExecuteReportActivity.class);
		assertEquals(4, view(plan, BarChart.class).getData().getEntryCount());
		idle();
		// a report that came whole shows no error
		assertNotEquals("unknown error happend when getSalesPlanExecuteReport", lastToast());
		plan.findViewById(R.id.salesplanexecute_table).performClick();
		plan.onClickAtCell(1, 0);
		SalesPlanExecuteReportDetailActivity month = follow(plan, SalesPlanExecuteReportDetailActivity.class);
		BarChart months = view(month, BarChart.class);
		assertEquals(24, months.getData().getEntryCount());
		assertEquals(1100f, months.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);

		open(list, "订单执行统计");
		OrderStatisticsActivity orders = follow(list, OrderStatisticsActivity.class);
		final ListView lines = (ListView) orders.findViewById(R.id.OrderStatistics_list);
		waitFor("orders", () -> text(orders).contains("北方电器"));
		int row = lines.getHeaderViewsCount() + 1;
		lines.performItemClick(lines.getAdapter().getView(row, null, lines), row, lines.getAdapter().getItemId(row));
		Activity order = follow(orders, OrderStatisticsDetailActivity.class);
		assertTrue(text(order).contains("北方电器"));
		assertTrue(text(order).contains("SO0002"));
	}

	@Test
	public void moneyStockAndPurchasingReports() throws Exception {
		ReportFormsListActivity list = reports();
		open(list, "资金日报");
		MoneydailyReportsActivity money = follow(list, MoneydailyReportsActivity.class);
		assertTrue(table(money).contains("工商银行"));
		money.onClickAtCell(1, 0);
		Activity account = follow(money, MoneydailyReportsDetailActivity.class);
		assertTrue(text(account).contains("80,000.00"));

		open(list, "现存量查询");
		InvetoryQueryListActivity stock = follow(list, InvetoryQueryListActivity.class);
		final ListView products = (ListView) stock.findViewById(R.id.invetorymain_ListView);
		waitFor("products", () -> text(stock).contains("A4打印纸"));
		int row = products.getHeaderViewsCount();
		products.performItemClick(products.getAdapter().getView(row, null, products), row, row);
		Activity product = follow(stock, InvetoryDetailActivity.class);
		waitForText(product, "华东仓");
		assertTrue(text(product).contains("120"));

		open(list, "采购成本趋势分析");
		PurchasingCostTrendActivity trend = follow(list, PurchasingCostTrendActivity.class);
		LineChart chart = view(trend, LineChart.class);
		assertEquals(2, chart.getData().getDataSetCount());
		assertEquals(12, chart.getData().getDataSetByIndex(0).getEntryCount());
		assertEquals(1300f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);

		trend.findViewById(R.id.provider).performClick();
		PurchasingReportsProviderActivity providers = follow(trend, PurchasingReportsProviderActivity.class);
		assertTrue(table(providers).contains("宏达纸业"));
		providers.onClickAtCell(0, 0);
		Activity provider = follow(providers, ShowProviderDetailActivity.class);
		provider.findViewById(R.id.salesanalysis_imageview2).performClick();
		assertTrue(table(provider).contains("1300"));

		trend.findViewById(R.id.inventory).performClick();
		PurchasingReportsInventoryActivity items = follow(trend, PurchasingReportsInventoryActivity.class);
		assertTrue(table(items).contains("办公椅"));
		items.onClickAtCell(0, 0);
		Activity item = follow(items, ShowInventoryDetailActivity.class);
		item.findViewById(R.id.salesanalysis_imageview2).performClick();
		assertEquals("[[1月, 3000, 3100], [2月, 2800, 3000], [3月, 3000, 3000]]", table(item));
	}
}
