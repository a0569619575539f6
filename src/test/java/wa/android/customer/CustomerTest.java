package wa.android.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.activity.ListFilterActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.crm.CrmTestBase;
import wa.android.customer.activity.CustomerCreditStatusActivity;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.customer.activity.OfficialCustomerCreateActivity;
import wa.android.customer.activity.RelateStaffListActivity;
import wa.android.customer.activity.RelatedSelectStaffActivity;
import wa.android.receipt.activity.ReceiptListActivity;
import wa.u8.crm.mk.R;

/** Account: customer list (pages, search, type), detail with its own credit status and related staff (the picker to add more); account 002: the list filter (also a sales list's) and the customer types. */
public class CustomerTest extends CrmTestBase {

	@Test
	public void listPagesSearchAndDetail() throws Exception {
		final CustomerMainActivity main = openCrm("Account", CustomerMainActivity.class);
		final WAEXLoadListView list = (WAEXLoadListView) main.findViewById(R.id.cst_exp_list);
		waitFor("customers", () -> list.getExpandableListAdapter() != null && children(list) == 25);
		list.getOnRefreshListener().onDownRefresh();
		waitFor("next page", () -> children(list) == 30);

		EditText search = (EditText) main.findViewById(R.id.customerMain_searchEditText);
		search.setText("远航");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("found", () -> children(list) == 1);
		assertTrue(rows(list).containsAll(Arrays.asList("远航", "联系人2", "021-60001001")));

		clickChild(list, 0, 0);
		final CustomerDetailActivity detail = follow(main, CustomerDetailActivity.class);
		assertEquals("cus002", detail.getIntent().getStringExtra("data"));
		waitFor("detail", () -> screen(detail).contains("远航电子"));
		assertTrue(screen(detail).containsAll(Arrays.asList("正式客户", "客户简称", "南京市远航电子路2号")));
		int toasts = ShadowToast.shownToastCount();
		row(detail, detail.getString(R.string.customerCreditStatus)).performClick();
		final CustomerCreditStatusActivity credit = follow(detail, CustomerCreditStatusActivity.class);
		// the customer's own figures (its record's), not another's
		waitFor("credit", () -> screen(credit).containsAll(Arrays.asList("信用额度", "300000.00", "79000.00", "C")));
		assertEquals("no error toast beside the figures", toasts, ShadowToast.shownToastCount());
		row(detail, detail.getString(R.string.related_staff)).performClick();
		final RelateStaffListActivity staff = follow(detail, RelateStaffListActivity.class);
		final ListView staffList = (ListView) staff.findViewById(R.id.related_staff_listview);
		waitFor("staff", () -> rows(staffList).containsAll(Arrays.asList("张明", "赵静")));
		// adding related staff: the picker's rows show each person's name
		staff.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		chooseMenu(staff.getString(R.string.related_staff));
		final RelatedSelectStaffActivity picker = follow(staff, RelatedSelectStaffActivity.class);
		final ListView people = (ListView) picker.findViewById(R.id.related_select_staff_list);
		waitFor("people", () -> rows(people).containsAll(Arrays.asList("张明", "李新", "王云", "赵静")));

		// the type button (the server's v125official): the potential customers alone
		pickType(main, "潜在客户");
		waitFor("potential customers", () -> children(list) == 10);
	}

	@Test
	public void filterAndCustomerTypesOfAccount002() throws Exception {
		// account 002's server offers the advanced filter and the customer types
		PortalUI portal = openModule(CRM, "Account", 1);
		final CustomerMainActivity main = follow(portal, CustomerMainActivity.class);
		final WAEXLoadListView list = (WAEXLoadListView) main.findViewById(R.id.cst_exp_list);
		waitFor("customers", () -> list.getExpandableListAdapter() != null && children(list) == 25);
		filter(main, "远航");
		waitFor("filtered", () -> children(list) == 1 && rows(list).contains("远航"));
		// a filter that matches nothing leaves the list empty
		filter(main, "不存在");
		waitFor("none", () -> children(list) == 0);

		// the same filter screen on a sales list: the CRM's receipts by customer
		ReceiptListActivity receipts = follow(openModule(portal, CRM, "Receipt"), ReceiptListActivity.class);
		final ExpandableListView receiptList = (ExpandableListView) receipts.findViewById(R.id.orderslist_expandablelistview);
		waitFor("receipts", () -> receiptList.getExpandableListAdapter() != null && children(receiptList) == 6);
		filter(receipts, "润泽");
		waitFor("filtered receipts", () -> children(receiptList) == 1 && rows(receiptList).contains("杭州润泽商贸"));

		// the new official customer's types (customerMultiType), the chosen one on its form
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_menulist));
		idle();
		chooseMenu(main.getString(R.string.createOfficialCustomer));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		chooseMenu("经销商");
		final OfficialCustomerCreateActivity form = follow(main, OfficialCustomerCreateActivity.class);
		waitFor("its type", () -> screen(form).containsAll(Arrays.asList("客户类型", "经销商")));
		// left with a name typed, the form keeps it as a draft that it offers when opened again
		editText(form, "客户名称").setText("钱江经销");
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_menulist));
		idle();
		chooseMenu(main.getString(R.string.createOfficialCustomer));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		chooseMenu("经销商");
		final OfficialCustomerCreateActivity again = follow(main, OfficialCustomerCreateActivity.class);
		waitFor("draft offered", () -> screen(again).contains(again.getString(R.string.createedit_havelast)));

		// a list type the server has no filter for: the screen says so, and clearing still closes it
		ListFilterActivity none = start(ListFilterActivity.class, new Intent(main, ListFilterActivity.class).putExtra("actionTpye", "nosuchlist"));
		waitFor("no filter", () -> "此列表没有过滤条件。".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.btn_clear).performClick();
		assertTrue(none.isFinishing());
	}

	/** Opens the list's filter screen, types the text into its first item, saves it and hands the list the result. */
	private static void filter(Activity list, String text) {
		list.findViewById(R.id.rl_filter).performClick();
		ShadowActivity.IntentForResult open = nextStartedForResult(list, ListFilterActivity.class);
		final ListFilterActivity screen = start(ListFilterActivity.class, open.intent);
		final RecyclerView items = (RecyclerView) screen.findViewById(R.id.rc_filter);
		waitFor("filter items", () -> find(items, EditText.class) != null);
		((EditText) find(items, EditText.class)).setText(text);
		screen.findViewById(R.id.btn_save).performClick();
		shadowOf(list).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
