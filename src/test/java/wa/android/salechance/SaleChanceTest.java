package wa.android.salechance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import wa.android.crm.CrmTestBase;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.salechance.activity.SaleChanceEditActivity;
import wa.android.salechance.activity.SaleChanceMainActivity;
import wa.u8.crm.mk.R;

/** Opportunity: list, detail, an edit saved and shown again. */
public class SaleChanceTest extends CrmTestBase {

	@Test
	public void listDetailAndEdit() throws Exception {
		final SaleChanceMainActivity main = openCrm(SaleChanceMainActivity.class);
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunities", () -> list.getExpandableListAdapter() != null && children(list) >= 2);
		assertTrue(rows(list).containsAll(Arrays.asList("华东贸易年度采购", "方案报价", "新城物流系统升级", "需求确认")));
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity detail = follow(main, SaleChanceDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("华东贸易年度采购", "负责部门", "销售一部", "120000")));

		// the detail's edit entry opens the edit form for the opportunity
		final SaleChanceEditActivity edit = start(SaleChanceEditActivity.class,
				new Intent(detail, SaleChanceEditActivity.class).putExtra("salechanceid", "op001"));
		waitFor("edit form", () -> screen(edit).contains("预计金额"));
		editText(edit, "预计金额").setText("150000");
		RoboMenuItem save = new RoboMenuItem(R.id.action_menulist);
		save.setOrder(200);
		edit.onOptionsItemSelected(save);
		waitFor("edited", () -> screen(edit).contains(edit.getString(R.string.customer_success_title)));
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity again = follow(main, SaleChanceDetailActivity.class);
		waitFor("shown again", () -> screen(again).contains("150000"));
	}
}
