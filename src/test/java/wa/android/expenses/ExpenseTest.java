package wa.android.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8.expense.R;
import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.constants.PortalMessageInfo;
import wa.android.expenses.activity.ExpenseDetailActivity;
import wa.android.expenses.activity.ExpenseRowActivity;
import wa.android.expenses.activity.ExpenseRowDetailActivity;
import wa.android.expenses.activity.ExpensesListActivity;
import wa.android.expenses.data.ExpensesListData;

/** The expense module from its loader (key Expense) and its budget export, against the stand-in. */
public class ExpenseTest extends PortalTestBase {

	private ExpensesListActivity openList() throws Exception {
		PortalUI portal = openModule("NEMA20140618", "Expense");
		final ExpensesListActivity list = follow(portal, ExpensesListActivity.class);
		waitFor("claims", () -> !ExpensesListData.getInstance().getExpenseListChild().isEmpty());
		return list;
	}

	private static int claims() {
		int n = 0;
		for (List<?> group : ExpensesListData.getInstance().getExpenseListChild())
			n += group.size();
		return n;
	}

	@Test
	public void claimListShowsOnePageAndSearches() throws Exception {
		ExpensesListActivity list = openList();
		assertEquals(25, claims()); // one page of the 28 claims
		assertEquals("BX20240001", ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getText1());

		EditText search = (EditText) list.findViewById(R.id.searchtext);
		search.setText("会议场地");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor("search", () -> claims() == 4);
		assertEquals("会议场地租金", ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getText3());
	}

	@Test
	public void claimDetailShowsHeadAndRows() throws Exception {
		ExpensesListActivity list = openList();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		final ExpenseDetailActivity detail = follow(list, ExpenseDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("客户招待餐费"));
		List<String> texts = screen(detail);
		assertTrue(texts.toString(), texts.contains("BX20240002"));
		assertTrue(texts.toString(), texts.contains("900.00"));
		clickRow(detail.getWindow().getDecorView(), "费用明细 ( 3 ) ");
		ExpenseRowActivity rows = follow(detail, ExpenseRowActivity.class);
		final ListView lines = (ListView) rows.findViewById(R.id.expenserow_listview);
		waitFor("rows", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
		lines.performItemClick(lines.getAdapter().getView(2, null, lines), 2, 2);
		final ExpenseRowDetailActivity row = follow(rows, ExpenseRowDetailActivity.class);
		waitFor("row detail", () -> screen(row).contains("办公费"));
		assertTrue(screen(row).toString(), screen(row).contains("350.00"));
	}

	/** Clicks the row (the nearest clickable parent) of the text shown. */
	private static void clickRow(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	@Test
	public void budgetInfoShowsTheBudgetFigures() throws Exception {
		PortalUI portal = loginToPortal(0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("voucherID", "BX003");
		App.productManager().loadPublicModule(portal, PortalMessageInfo.PRODUCTFROMEXPENSE, "BudgetInfo",
				PortalMessageInfo.PRODUCTFROMMTR, new PortalMessageInfo("ExpenseRowActivity", "BX003", params));
		ExpenseRowActivity rows = follow(portal, ExpenseRowActivity.class);
		final ListView list = (ListView) rows.findViewById(R.id.expenserow_listview);
		waitFor("budget lines", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		List<String> texts = visibleTexts(list.getAdapter().getView(1, null, list));
		assertTrue(texts.toString(), texts.contains("招待费预算"));
		assertTrue(texts.toString(), texts.contains("1500.00"));
		assertTrue(texts.toString(), texts.contains("3500.00"));
	}
}
