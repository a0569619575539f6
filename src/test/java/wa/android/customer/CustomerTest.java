package wa.android.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.view.WAEXLoadListView;
import wa.android.crm.CrmTestBase;
import wa.android.customer.activity.CustomerCreditStatusActivity;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.customer.activity.RelateStaffListActivity;
import wa.android.customer.activity.RelatedSelectStaffActivity;
import wa.u8.crm.mk.R;

/** Account: customer list (pages, search), detail with its own credit status and related staff (the picker to add more). */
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
	}
}
