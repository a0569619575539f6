package wa.android.mobileservice.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import wa.android.constants.PortalMessageInfo;
import wa.android.mobileservice.ServiceTestBase;

/** The service product's export ToServiceActivity, as another product calls it: a customer's work sheets, one sheet. */
public class ToServiceActivityTest extends ServiceTestBase {

	private static void export(PortalUI portal, String type, Map<String, String> parameters) {
		App.productManager().loadPublicModule(portal, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity",
				PortalMessageInfo.PRODUCTFROMCRM, new PortalMessageInfo(type, PortalMessageInfo.PRODUCTFROMCRM, parameters));
		idle();
	}

	@Test
	public void opensTheWorkSheetsOfACustomerOrOneSheet() throws Exception {
		PortalUI portal = loginToPortal(0);
		Map<String, String> customer = new HashMap<String, String>();
		customer.put("classId", "Account");
		customer.put("objectId", "acc003");
		customer.put("subTitle", "滨江仓储");
		export(portal, "WorksheetList", customer);
		final WorkSheetListActivity list = follow(portal, WorkSheetListActivity.class);
		waitFor("the customer's sheets", () -> screen(list).contains("GD0003"));
		assertTrue(screen(list).containsAll(Arrays.asList("滨江仓储", "年度保养-滨江仓储")));
		assertTrue(!screen(list).contains("GD0001"));

		// a contact's sheets: those that name it
		Map<String, String> contact = new HashMap<String, String>();
		contact.put("classId", "Contact");
		contact.put("objectId", "con001");
		contact.put("subTitle", "王芳");
		export(portal, "WorksheetList", contact);
		final WorkSheetListActivity sheets = follow(portal, WorkSheetListActivity.class);
		waitFor("the contact's sheets", () -> screen(sheets).containsAll(Arrays.asList("GD0001", "GD0007")));
		assertEquals(2, ((ExpandableListView) sheets.findViewById(galnovex.u8.ma.mobileservice.R.id.mbs_bl_listExListView))
				.getExpandableListAdapter().getChildrenCount(0));

		Map<String, String> sheet = new HashMap<String, String>();
		sheet.put("aItemId", "ws002");
		sheet.put("aItemValue", "设备安装-新城物流");
		export(portal, "Worksheet", sheet);
		final WorkSheetDetailActivity detail = follow(portal, WorkSheetDetailActivity.class);
		waitFor("the sheet", () -> screen(detail).contains("中央空调主机"));
		assertEquals("ws002", detail.getIntent().getStringExtra(WorkSheetDetailActivity.WORKSHEET_OBJECTKEY));
	}
}
