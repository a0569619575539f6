package wa.android.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wa.android.common.activity.CompanyListActivity;
import wa.android.common.activity.CompanyDetailActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.crm.CrmTestBase;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.customer.activity.CustomerEditActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.customer.activity.OfficialCustomerCreateActivity;
import wa.android.customer.activity.PotentialCustomerCreateActivity;
import wa.u8.crm.mk.R;

/** Account: new official (its name's business information filled in) and potential customers from the list's create menu (the required name and a duplicate name checked, a free reference chosen), saved and listed; an edit; a company page's back-fill. */
public class CustomerFormTest extends CrmTestBase {

	@Test
	public void newCustomersAreSavedAndListed() throws Exception {
		final CustomerMainActivity main = openCrm("Account", CustomerMainActivity.class);
		final WAEXLoadListView list = (WAEXLoadListView) main.findViewById(R.id.cst_exp_list);
		waitFor("customers", () -> list.getExpandableListAdapter() != null && children(list) == 25);
		// the login's abilities (editcustom, editofficialcustomer) show the add item, official customers first
		MenuItem add = shadowOf(main).getOptionsMenu().findItem(R.id.action_menulist);
		assertTrue(add.isVisible());
		final OfficialCustomerCreateActivity official = create(main, add, 1, OfficialCustomerCreateActivity.class);
		// the name of a customer there is: the duplicate check (CRMSTART) asks first, and 否 saves nothing
		editText(official, "客户名称").setText("华东贸易");
		official.onOptionsItemSelected(shadowOf(official).getOptionsMenu().findItem(R.id.action_menulist));
		waitFor("asked", () -> screen(official).contains("客户[华东贸易]已存在，是否继续保存？"));
		find(showingDialog().getWindow().getDecorView(), v -> v instanceof TextView && "否".equals(((TextView) v).getText().toString())).performClick();
		// the free reference row (freereferextend) lists its values with their codes
		row(official, "行业").performClick();
		ShadowActivity.IntentForResult trade = nextStartedForResult(official, ReferenceSelectActivity.class);
		final ReferenceSelectActivity trades = start(ReferenceSelectActivity.class, trade.intent);
		waitFor("trades", () -> screen(trades).containsAll(Arrays.asList("01", "制造业", "03", "信息技术")));
		((ListView) trades.findViewById(R.id.ReferenceSelect_loadlistview)).performItemClick(null, 3, 3);
		shadowOf(official).receiveResult(trade.intent, shadowOf(trades).getResultCode(), shadowOf(trades).getResultIntent());
		assertTrue(visibleTexts(row(official, "行业")).contains("信息技术"));
		// the pick is shown in the row itself: no second, unbound copy of the row is added
		assertEquals(1, ((ViewGroup) row(official, "行业")).getChildCount());
		editText(official, "客户名称").setText("钱塘");
		// the name's 工商 icon opens the company-information page (outside, not rebuilt); its business
		// information comes back through customerbackfill and fills the form (WARELATED businessInfoTransfer)
		find(official.getWindow().getDecorView(), v -> v.getId() == R.id.icon_gongshang && v.getVisibility() == View.VISIBLE).performClick();
		ShadowActivity.IntentForResult company = nextStartedForResult(official, CompanyListActivity.class);
		official.writePreference("customerbackfill", "{\"summary\": {\"name\": \"钱塘物流\"}, \"detail\": {\"address\": \"杭州市钱塘区6号\", \"telephone\": \"0571-86001234\"}}");
		shadowOf(official).receiveResult(company.intent, 64, new Intent());
		waitFor("business information", () -> screen(official).containsAll(Arrays.asList("钱塘物流", "杭州市钱塘区6号", "0571-86001234")));
		official.onOptionsItemSelected(shadowOf(official).getOptionsMenu().findItem(R.id.action_menulist));
		waitFor("official saved", () -> screen(official).contains(official.getString(R.string.customer_success_title)));
		showingDialog().dismiss();

		final PotentialCustomerCreateActivity create = create(main, add, 2, PotentialCustomerCreateActivity.class);
		MenuItem save = shadowOf(create).getOptionsMenu().findItem(R.id.action_menulist);
		create.onOptionsItemSelected(save);
		idle();
		// the required name left empty is refused before anything is sent
		assertTrue(screen(create).contains("客户名称: 请输入客户名称"));
		showingDialog().dismiss();
		editText(create, "客户名称").setText("滨江仓储");
		create.onOptionsItemSelected(save);
		waitFor("saved", () -> screen(create).contains(create.getString(R.string.customer_success_title)));
		showingDialog().dismiss();

		EditText search = (EditText) main.findViewById(R.id.customerMain_searchEditText);
		search.setText("钱塘");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("official listed", () -> children(list) == 1 && rows(list).contains("钱塘物流"));
		clickChild(list, 0, 0);
		final CustomerDetailActivity officialDetail = follow(main, CustomerDetailActivity.class);
		waitFor("official detail", () -> screen(officialDetail).containsAll(Arrays.asList("钱塘物流", "正式客户")));
		search.setText("滨江");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("listed", () -> children(list) == 1);
		clickChild(list, 0, 0);
		final CustomerDetailActivity detail = follow(main, CustomerDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("滨江仓储", "潜在客户")));
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
		final CustomerEditActivity edit = follow(detail, CustomerEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("滨江仓储"));
		editText(edit, "联系电话").setText("0571-88886666");
		edit.onOptionsItemSelected(shadowOf(edit).getOptionsMenu().findItem(R.id.action_menulist));
		waitFor("edited", () -> screen(edit).contains(edit.getString(R.string.customer_success_title)));
		shadowOf(detail).receiveResult(new Intent(detail, CustomerEditActivity.class), Activity.RESULT_OK, null);
		waitFor("shown again", () -> screen(detail).contains("0571-88886666"));

		// a company's page opened from the outside search page offers its back-fill (businessinfobackset)
		CompanyDetailActivity companyPage = start(CompanyDetailActivity.class,
				new Intent(edit, CompanyDetailActivity.class).putExtra("companyID", "C0001"));
		assertEquals(View.VISIBLE, companyPage.findViewById(R.id.btn_backfill).getVisibility());
		// a key other than back, e.g. volume, leaves the page open
		companyPage.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(companyPage.isFinishing());
	}

	/** Opens the list's add menu and picks the entry at the position, which starts the form. */
	private <T extends Activity> T create(CustomerMainActivity main, MenuItem add, int position, Class<T> form) {
		main.onOptionsItemSelected(add);
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.poupmenu_listview);
		menu.getAdapter().getView(position, null, menu).findViewById(R.id.menu_content_layout).performClick();
		final T create = follow(main, form);
		waitFor("form", () -> screen(create).contains("客户名称"));
		return create;
	}
}
