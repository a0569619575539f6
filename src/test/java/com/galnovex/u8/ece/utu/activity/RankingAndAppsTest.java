package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.uu.activity.SaleRankingActivity;
import com.galnovex.u8.ece.utu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Job 6: the sale ranking of the portal's settings (SaleRankingHandler) from the server's figures
 * (money received, the first that shows); the chat module's app store tab lists the apps of the module's list. The
 * company broadcasts (CompanyHandler) are BroadcastsTest's.
 */
public class RankingAndAppsTest extends Uu2TestBase {

	@Test
	public void saleRankingFromTheServer() {
		PortalSettingsActivity settings = openSettings(loginToPortal(0));
		tapSetting(settings, "salesranking");
		SaleRankingActivity ranking = follow(settings, SaleRankingActivity.class);
		ListView list = (ListView) ranking.findViewById(com.brinemex.u8ma.uuintegration.R.id.sale_ranking_list);
		waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(Arrays.asList("张明", "李新", "王云")));
	}

	@Test
	public void appStoreTabListsTheApps() {
		loginAsUu("lilei", "ll123");
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ActivityController<MainAppstoreTabActivity> tab = Robolectric.buildActivity(MainAppstoreTabActivity.class);
		shadowOf(tab.get()).setParent(main);
		MainAppstoreTabActivity apps = tab.setup().get();
		ListView list = (ListView) apps.findViewById(R.id.mainAppstoreProductList);
		assertEquals(9, list.getAdapter().getCount());
		assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(Arrays.asList("U8+审批", "单据的审批与查询", "U8+客户关系")));
	}
}
