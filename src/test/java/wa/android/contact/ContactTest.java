package wa.android.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.contact.activity.ContactCreateActivity;
import wa.android.contact.activity.ContactDetailActivity;
import wa.android.contact.activity.ContactEditActivity;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.contact.activity.ContactMapActivity;
import wa.android.contact.activity.VCardImageActivity;
import wa.android.crm.CrmTestBase;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.staffaction.activity.CreatActionActivity;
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

	private ContactDetailActivity firstContact(ContactMainActivity main) {
		final WAEXLoadListView list = (WAEXLoadListView) main.findViewById(R.id.cst_exp_list);
		waitFor("contacts", () -> list.getExpandableListAdapter() != null && children(list) == 8);
		clickChild(list, 0, 0);
		final ContactDetailActivity detail = follow(main, ContactDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("王芳"));
		return detail;
	}

	/** The labels of a contact (account 001) open its own activities, lead, customer and work summaries; its menu makes an activity and a summary that are its own. */
	@Test
	public void relatedRecordsAndThoseMadeFromTheContact() throws Exception {
		final ContactDetailActivity detail = firstContact(openCrm("Contact", ContactMainActivity.class));
		clickLabel(detail, R.id.contact_label_layout, "行动");
		final ActionMainActivity actions = follow(detail, ActionMainActivity.class);
		waitFor("its activities", () -> screen(actions).containsAll(Arrays.asList("拜访华东贸易", "华东贸易季度回访")));
		assertFalse(screen(actions).contains("新城物流方案沟通"));
		clickLabel(detail, R.id.contact_label_layout, "线索");
		final ClueDetailActivity lead = follow(detail, ClueDetailActivity.class);
		waitFor("its lead", () -> screen(lead).contains("新区办公楼采购"));
		clickLabel(detail, R.id.contact_label_layout, "客户");
		final CustomerDetailActivity customer = follow(detail, CustomerDetailActivity.class);
		waitFor("its customer", () -> screen(customer).contains("华东贸易"));

		// 新建行动: the form names the contact, the saved activity is listed among the contact's
		RoboMenuItem item = new RoboMenuItem(R.id.action_menulist);
		item.setOrder(1);
		detail.handleitem(item);
		final CreatActionActivity create = follow(detail, CreatActionActivity.class);
		waitFor("form", () -> screen(create).containsAll(Arrays.asList("主题", "王芳")));
		editText(create, "主题").setText("合同回访");
		RoboMenuItem confirm = new RoboMenuItem(R.id.action_menulist);
		confirm.setOrder(200);
		create.onOptionsItemSelected(confirm);
		waitFor("saved", () -> screen(create).contains("保存成功"));
		final ActionMainActivity again = start(ActionMainActivity.class, actions.getIntent());
		waitFor("listed as the contact's", () -> screen(again).contains("合同回访"));

		// its related class (工作总结): the label lists its summaries, 创建工作总结 adds one of them
		clickLabel(detail, R.id.contact_label_layout, "工作总结");
		final WAObjectListActivity summaries = follow(detail, WAObjectListActivity.class);
		waitFor("its summaries", () -> screen(summaries).contains("第19周工作总结"));
		assertFalse(screen(summaries).contains("第20周工作总结"));
		detail.getPopupMenuItems();
		item.setOrder(2);
		detail.handleitem(item);
		final WAObjectAddActivity add = follow(detail, WAObjectAddActivity.class);
		waitFor("summary form", () -> screen(add).contains("下周计划"));
		editText(add, "标题").setText("王芳拜访总结");
		add.findViewById(R.id.tvBtnBottomLeft).performClick();
		waitFor("summary saved", () -> screen(add).contains("保存成功"));
		final WAObjectListActivity shown = start(WAObjectListActivity.class, summaries.getIntent());
		waitFor("listed as the contact's", () -> screen(shown).contains("王芳拜访总结"));
	}

	/** Account 002 (object type templates): the contact's 线索 label lists its leads alone. */
	@Test
	public void leadsOfAContactInTheTemplateAccount() throws Exception {
		final ContactDetailActivity detail = firstContact(follow(openModule(CRM, "Contact", 1), ContactMainActivity.class));
		clickLabel(detail, R.id.contact_label_layout, "线索");
		final ClueMainActivity leads = follow(detail, ClueMainActivity.class);
		final WAEXLoadListView list = (WAEXLoadListView) leads.findViewById(R.id.cst_exp_list);
		waitFor("its leads", () -> list.getExpandableListAdapter() != null && children(list) > 0);
		assertEquals(Arrays.asList("新区办公楼采购"), rows(list).subList(0, 1));
		assertEquals(1, children(list));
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
