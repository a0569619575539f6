package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import android.widget.ExpandableListView;

import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.search.ContactsSearchActivity;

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
}
