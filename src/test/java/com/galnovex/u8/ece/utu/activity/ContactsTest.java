package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;
import com.brinemex.u8ma.core.App;
import com.galnovex.u8.ece.utu.activity.search.ContactsSearchActivity;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.contacts.activity.ClientContactActivity;
import com.galnovex.u8.ece.utu.contacts.activity.ClientListActivity;
import com.galnovex.u8.ece.utu.contacts.activity.DetailActivity;
import com.galnovex.u8.ece.utu.contacts.activity.SupplierListActivity;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;
import com.galnovex.u8.ece.utu.customcontrol.PullToRefreshExpandableListView;

import org.junit.Test;

/**
 * Job 1: the portal's contacts tab, the organisation from the IM server with its people, a
 * person's information and a chat started from it, and the tab's search.
 */
public class ContactsTest extends Uu2TestBase {

	@Test
	public void organisationPersonAndChat() {
		PortalUI portal = loginAsUu("lilei", "ll123");
		openContactsTab(portal);
		// the tab's receiver of the module's messages takes no other app's
		assertMessageReceiversNotExported();
		portal.findViewById(R.id.contacts_public).performClick();
		PublicGroupActivity org = follow(portal, PublicGroupActivity.class);
		ExpandableListView tree = (ExpandableListView) org.findViewById(R.id.elv_publicgroup);
		waitFor("the organisation", () -> tree.getExpandableListAdapter().getGroupCount() > 0);
		clickChild(tree, "韩梅");
		UserInfoActivity info = follow(org, UserInfoActivity.class);
		waitFor("her information", () -> screen(info).contains("服务部"));
		assertTrue(screen(info).toString(), screen(info).contains("韩梅"));
		info.findViewById(R.id.btn_userinfo_sendmsg).performClick();
		ChatFormActivity chat = follow(info, ChatFormActivity.class);
		assertTrue(screen(chat).toString(), screen(chat).contains("韩梅"));

		// the tab's search finds people by name among those the organisation brought
		portal.findViewById(R.id.contacts_search).performClick();
		idle();
		ContactsSearchActivity search = follow(portal, ContactsSearchActivity.class);
		((EditText) search.findViewById(R.id.edt_search)).setText("芳");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("[王芳]", visibleTexts(search.findViewById(R.id.lv_search_result)).toString());
	}

	/** the public group's row counts the people of the organisation kept, on the tab and on the contacts screen */
	@Test
	public void publicGroupRowCountsItsPeople() {
		PortalUI portal = loginAsUu("lilei", "ll123");
		openContactsTab(portal);
		portal.findViewById(R.id.contacts_public).performClick();
		PublicGroupActivity org = follow(portal, PublicGroupActivity.class);
		waitFor("the organisation", () -> ((ExpandableListView) org.findViewById(R.id.elv_publicgroup)).getExpandableListAdapter().getGroupCount() > 0);
		String people = "(" + new ChatData(org).getPersonCount() + ")";
		openTab(portal, 0);
		openContactsTab(portal);
		TextView tab = (TextView) portal.findViewById(R.id.contacts_public).findViewById(R.id.tv_contacts_group_count);
		waitFor("the people counted on the tab", () -> people.equals(tab.getText().toString()));
		PortalSettingsActivity settings = openSettings(portal);
		tapSetting(settings, "contactlist");
		MainContactsTabActivity contacts = follow(settings, MainContactsTabActivity.class);
		TextView screen = (TextView) contacts.findViewById(R.id.contacts_public).findViewById(R.id.tv_contacts_group_count);
		waitFor("the screen's counts", () -> screen.getText().length() > 0);
		assertEquals(people, screen.getText().toString());
	}

	/** Without UU the portal's contacts tab is the contacts product's (ContactsFrame): the server's departments. */
	@Test
	public void contactsProductTab() {
		PortalUI portal = loginToPortal(0);
		List<String> tabs = visibleTexts(portal.findViewById(com.brinemex.u8ma.R.id.tabView));
		assertEquals(tabs.toString(), "通讯录", tabs.get(tabs.size() - 1));
		openTab(portal, 1);
		View page = portal.findViewById(com.brinemex.u8ma.R.id.framePager);
		waitFor("the departments", () -> visibleTexts(page).contains("服务部"));
		assertTrue(visibleTexts(page).toString(), visibleTexts(page).contains("销售部"));
	}

	/**
	 * A U8 user's contacts tab: the customers and suppliers that the chat module asks the U8 server
	 * for through the IM server, a customer, its contact's information, and the suppliers.
	 */
	@Test
	public void customersAndSuppliers() {
		PortalUI portal = loginToPortal(openLogin(), "zhaoqiang", "zq123", 0);
		waitFor("UU logon", () -> App.context().getSession().getUser().isLoginUuSuccess());
		openContactsTab(portal);
		ExpandableListView groups = ((PullToRefreshExpandableListView) portal.findViewById(R.id.elv_mycontacts)).getExpandableListView();
		waitFor("my customers", () -> clickGroup(groups, "我的客户"));
		ClientListActivity clients = follow(portal, ClientListActivity.class);
		ListView customers = rows(clients, 3);
		// a search asked and, before its answer, a row of the list still shown tapped: that row's customer
		((EditText) clients.findViewById(R.id.contacts_search).findViewById(R.id.edt_search)).setText("北辰");
		clients.findViewById(R.id.btn_search_cancel).performClick();
		customers.performItemClick(customers.getAdapter().getView(0, null, customers), 0, 0);
		DetailActivity customer = follow(clients, DetailActivity.class);
		assertTrue(screen(customer).toString(), screen(customer).containsAll(Arrays.asList("华强电子有限公司", "深圳市福田区华强北路1号", "采购经理", "刘洋")));
		ListView contacts = (ListView) customer.findViewById(R.id.lv_customerContactinfo);
		contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
		ClientContactActivity contact = follow(customer, ClientContactActivity.class);
		assertTrue(screen(contact).toString(), screen(contact).containsAll(Arrays.asList("刘洋", "男", "采购经理", "华强电子有限公司", "13900000011")));
		assertEquals("北辰科技有限公司", ((TextView) rows(clients, 1).getAdapter().getView(0, null, customers).findViewById(R.id.name)).getText().toString());

		assertTrue(clickGroup(groups, "我的供应商"));
		ListView suppliers = rows(follow(portal, SupplierListActivity.class), 2);
		assertEquals("宏远材料有限公司", ((TextView) suppliers.getAdapter().getView(0, null, suppliers).findViewById(R.id.name)).getText().toString());
	}

	/** the list of a customer or supplier screen once it holds that many rows */
	private static ListView rows(Activity screen, int count) {
		ListView list = ((PullDownView) screen.findViewById(R.id.pd_msg_boday)).getListView();
		waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** clicks the group of the expandable list whose row shows the name; false while there is none */
	private static boolean clickGroup(ExpandableListView list, String name) {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			View row = list.getExpandableListAdapter().getGroupView(g, false, null, list);
			if (visibleTexts(row).contains(name)) {
				list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
				return true;
			}
		}
		return false;
	}
}
