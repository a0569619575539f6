package wa.android.kpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brinemex.u8ma.core.App;

import org.junit.Test;

import wa.android.constants.Servers;
import wa.android.staffaction.CrmTestBase;
import wa.u8.crm.mk.R;

/**
 * Job 6: KPI and SaleTarget open the performance screen, the server's web page of the module for the
 * logged-in user and session; the filter reloads it.
 */
public class PerformanceTest extends CrmTestBase {

	@Test
	public void kpiAndTargetPages() throws Exception {
		PerformanceActivity kpi = start(PerformanceActivity.class, open("KPI", PerformanceActivity.class));
		assertEquals("KPI", kpi.getSupportActionBar().getTitle());
		WebView page = (WebView) kpi.findViewById(R.id.webView);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Servers.getWebResourceBaseUrl() + "/kpi/index.html?userID="));
		assertTrue(url, url.contains("&session=" + App.context().getSession().getSessionId() + "&os=android"));
		assertTrue(url, url.endsWith("&waUrl=" + Servers.getServerAddress(kpi) + Servers.SERVER_SERVLET_WA));

		shadowOf(kpi).clickMenuItem(R.id.action_filter);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/kpi/index.html?"));

		PerformanceActivity target = start(PerformanceActivity.class, open("SaleTarget", PerformanceActivity.class));
		assertEquals("目标执行表", target.getSupportActionBar().getTitle());
		assertTrue(shadowOf((WebView) target.findViewById(R.id.webView)).getLastLoadedUrl().contains("/kpi/target.html?"));
	}
}
