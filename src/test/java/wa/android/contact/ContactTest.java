package wa.android.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wa.android.common.view.WAEXLoadListView;
import wa.android.contact.activity.ContactCreateActivity;
import wa.android.contact.activity.ContactDetailActivity;
import wa.android.contact.activity.ContactEditActivity;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.contact.activity.ContactMapActivity;
import wa.android.contact.activity.VCardImageActivity;
import wa.android.crm.CrmTestBase;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.u8.crm.mk.R;

/** Contact: list, detail with its card picture and map, a new contact (customer chosen by reference) and an edit saved. */
public class ContactTest extends CrmTestBase {

	@Test
	public void listDetailCardNewAndEdit() throws Exception {
		final ContactMainActivity main = openCrm("Contact", ContactMainActivity.class);
		final WAEXLoadListView list = (WAEXLoadListView) main.findViewById(R.id.cst_exp_list);
		waitFor("contacts", () -> list.getExpandableListAdapter() != null && children(list) == 8);
		assertTrue(rows(list).containsAll(Arrays.asList("王芳", "采购经理", "华东贸易", "孙涛")));
		clickChild(list, 0, 0);
		final ContactDetailActivity detail = follow(main, ContactDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("王芳"));
		assertTrue(screen(detail).containsAll(Arrays.asList("13900000001", "c1@example.com", "采购经理", "华东贸易")));
		waitFor("card", () -> detailHasCard(detail));
		detail.findViewById(R.id.contact_content_top).performClick();
		VCardImageActivity card = follow(detail, VCardImageActivity.class);
		assertTrue(card.getIntent().getStringExtra("imagePath").endsWith("contactvcard_con001.jpg"));

		// the contact's map
		detail.findViewById(R.id.contactdetail_map).performClick();
		final ContactMapActivity map = follow(detail, ContactMapActivity.class);
		final ImageView mapImage = (ImageView) map.findViewById(R.id.contactMap_attach_image);
		waitFor("map", () -> mapImage.getDrawable() != null);
		assertTrue(screen(map).contains("王芳"));

		// the edit menu (the server's editlinkman and editaction)
		assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.action_menulist).isVisible());
		RoboMenuItem edit = new RoboMenuItem(R.id.action_menulist);
		edit.setOrder(0);
		detail.handleitem(edit);
		final ContactEditActivity form = follow(detail, ContactEditActivity.class);
		waitFor("edit form", () -> screen(form).contains("采购经理"));
		editText(form, "职务").setText("采购总监");
		form.onOptionsItemSelected(shadowOf(form).getOptionsMenu().findItem(R.id.action_menulist));
		waitFor("edited", () -> screen(form).contains(form.getString(R.string.customer_success_title)));
		shadowOf(detail).receiveResult(new Intent(detail, ContactEditActivity.class), 100,
				new Intent().putExtra("needReload", true));
		waitFor("shown again", () -> screen(detail).contains("采购总监"));

		// a new contact from the list's add menu, its customer chosen on the customer reference screen
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_add));
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.poupmenu_listview);
		menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_content_layout).performClick();
		final ContactCreateActivity create = follow(main, ContactCreateActivity.class);
		waitFor("form", () -> screen(create).contains("职务"));
		editText(create, "姓名").setText("马骏");
		row(create, "客户").performClick();
		ShadowActivity.IntentForResult refer = nextStartedForResult(create, CustomerMainReferSelActivity.class);
		final CustomerMainReferSelActivity customers = start(CustomerMainReferSelActivity.class, refer.intent);
		final WAEXLoadListView choices = (WAEXLoadListView) customers.findViewById(R.id.cst_exp_list);
		waitFor("customers", () -> choices.getExpandableListAdapter() != null && children(choices) == 25);
		clickChild(choices, 0, 1);
		customers.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
		assertEquals(37, shadowOf(customers).getResultCode());
		shadowOf(create).receiveResult(refer.intent, 37, shadowOf(customers).getResultIntent());
		assertTrue(visibleTexts(row(create, "客户")).contains("远航"));
		create.onOptionsItemSelected(shadowOf(create).getOptionsMenu().findItem(R.id.action_menulist));
		waitFor("saved", () -> screen(create).contains(create.getString(R.string.customer_success_title)));
		list.getOnRefreshListener().onUpRefresh();
		waitFor("listed", () -> rows(list).containsAll(Arrays.asList("马骏", "远航")));
	}

	private static boolean detailHasCard(ContactDetailActivity detail) {
		try {
			java.lang.reflect.Field f = ContactDetailActivity.class.getDeclaredField("filePath");
			f.setAccessible(true);
			return f.get(detail) != null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
