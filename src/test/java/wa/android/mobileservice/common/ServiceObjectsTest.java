package wa.android.mobileservice.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import org.junit.Test;

import java.util.Arrays;

import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.mobileservice.ServiceTestBase;

/** Service requests, final users, assets and service contracts: the service product's dynamic objects. */
public class ServiceObjectsTest extends ServiceTestBase {

	@Test
	public void serviceRequests() throws Exception {
		final WAServiceListActivity list = follow(openService("ServiceRequest"), WAServiceListActivity.class);
		waitFor("requests", () -> screen(list).contains("空调不制冷"));
		System.out.println("LIST " + screen(list));
		clickChild((ExpandableListView) list.findViewById(wa.android.common.R.id.objectlist_listview), 0, 0);
		final WAServiceDetailActivity detail = follow(list, WAServiceDetailActivity.class);
		for (int i = 0; i < 30; i++) { idle(); Thread.sleep(50); }
		System.out.println("DETAIL " + screen(detail));
	}
}
