package wa.android.common.conponets.ReferenceSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;

/** Multiple choice: the list comes from the server with the row's current choice ticked; the choice goes back. */
public class ReferenceMultiSelectTest extends FwScreensTestBase {

	@Test
	public void choicesGoBackToTheForm() {
		ReferenceSelVO refer = new ReferenceSelVO();
		refer.waiReferIdStr = "Department";
		refer.waiReferActionTypeStr = "getDepartmentReferList";
		refer.waiReferConponetIdStr = "WAASARCHIVEREF";
		refer.waiReferIsHaveSearchBarB = true;
		// a multirefer row of a form: label, the ids and the names chosen so far
		refer.waiReferTitleStr = "协作部门#&#0201#&#销售一部";
		refer.waiReferRowGroup = 0;
		refer.waiReferRowRow = 2;
		refer.waiFiledName = "depts";
		Intent intent = intent(ReferenceMultiSelectActivity.class);
		intent.putExtra("reference.paramkey", refer);
		final ReferenceMultiSelectActivity select = start(ReferenceMultiSelectActivity.class, intent);
		waitFor("departments", () -> screen(select).contains("财务部"));
		assertTrue(screen(select).contains("协作部门"));
		assertEquals("编码/名称/助记码", ((android.widget.EditText) select.findViewById(R.id.referMain_searchEditText)).getHint());

		ListView list = (ListView) select.findViewById(R.id.ReferenceSelect_loadlistview);
		ReferenceSelListVO sales = (ReferenceSelListVO) list.getItemAtPosition(2);
		assertEquals("0201", sales.waiReferId);
		assertTrue(sales.waiReferIsCheck);
		// tick 财务部 (list row 5, after the header)
		list.performItemClick(null, 5, 5);
		select.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));

		assertTrue(select.isFinishing());
		assertEquals(34, shadowOf(select).getResultCode());
		ReferenceSelResultVO result = (ReferenceSelResultVO) shadowOf(select).getResultIntent()
				.getSerializableExtra("reference.result");
		assertEquals("0201,04", result.waiSelItemIdStr);
		assertEquals("销售一部,财务部", result.waiSelItemValueStr);
		assertEquals(Arrays.asList("0201", "04"), result.selectedId);
		assertEquals(0, result.waiReferRowGroup);
		assertEquals(2, result.waiReferRowRow);
		assertEquals("depts", result.filedName);
	}
}
