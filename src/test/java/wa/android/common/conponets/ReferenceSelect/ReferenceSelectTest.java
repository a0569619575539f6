package wa.android.common.conponets.ReferenceSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;
import wa.android.common.view.WAEditText;

/** Single choice: the list comes from the server, a search narrows it, the choice goes back. */
public class ReferenceSelectTest extends FwScreensTestBase {

	private ReferenceSelectActivity open() {
		ReferenceSelVO refer = new ReferenceSelVO();
		refer.waiReferIdStr = "Department";
		refer.waiReferActionTypeStr = "getDepartmentReferList";
		refer.waiReferConponetIdStr = "WAASARCHIVEREF";
		refer.waiReferTitleStr = "负责部门";
		refer.waiReferIsHaveSearchBarB = true;
		refer.waiReferRowGroup = 0;
		refer.waiReferRowRow = 1;
		refer.waiFiledName = "cDepartment";
		final ReferenceSelectActivity select = start(ReferenceSelectActivity.class,
				intent(ReferenceSelectActivity.class).putExtra("reference.paramkey", refer));
		waitFor("departments", () -> screen(select).contains("财务部"));
		return select;
	}

	private static void search(final ReferenceSelectActivity select, String text, final String shown) {
		WAEditText box = (WAEditText) select.findViewById(R.id.referMain_searchEditText);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(shown, () -> showingDialog() == null && screen(select).contains(shown));
	}

	@Test
	public void searchNarrowsAndTheChoiceGoesBack() {
		final ReferenceSelectActivity select = open();
		assertTrue(screen(select).containsAll(Arrays.asList("选择负责部门", "总经理办公室", "0201", "销售一部", "服务部")));
		assertEquals("编码/名称/助记码", ((WAEditText) select.findViewById(R.id.referMain_searchEditText)).getHint());

		search(select, "销售", "销售二部");
		assertFalse(screen(select).contains("财务部"));
		ListView list = (ListView) select.findViewById(R.id.ReferenceSelect_loadlistview);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.performItemClick(null, 2, 2);

		assertTrue(select.isFinishing());
		assertEquals(34, shadowOf(select).getResultCode());
		ReferenceSelResultVO result = (ReferenceSelResultVO) shadowOf(select).getResultIntent()
				.getSerializableExtra("reference.result");
		assertEquals("0202", result.waiSelItemIdStr);
		assertEquals("销售二部", result.waiSelItemValueStr);
		assertEquals(1, result.waiReferRowRow);
		assertEquals("cDepartment", result.filedName);
	}

	@Test
	public void searchHistoryKeepsTheLastFiveNewestFirst() {
		ReferenceSelectActivity select = open();
		String[][] searches = { { "一", "销售一部" }, { "二", "销售二部" }, { "财", "财务部" }, { "办", "总经理办公室" },
				{ "销", "销售一部" }, { "服", "服务部" }, { "服", "服务部" } };
		// the last one repeats the newest and is not stored twice
		for (String[] search : searches)
			search(select, search[0], search[1]);

		WAEditText box = (WAEditText) select.findViewById(R.id.referMain_searchEditText);
		long now = SystemClock.uptimeMillis();
		box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		ListView history = (ListView) select.findViewById(R.id.referSearchListView);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < history.getAdapter().getCount(); i++)
			entries.add((String) history.getAdapter().getItem(i));
		assertEquals(Arrays.asList("服", "销", "办", "财", "二", "全部"), entries);

		// 全部 reads the whole list again
		history.performItemClick(null, entries.size() - 1, entries.size() - 1);
		waitFor("all", () -> showingDialog() == null && screen(select).contains("财务部"));
	}
}
