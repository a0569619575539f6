package wa.android.personnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import wa.android.common.R;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectedit.WAObjectEditActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.view.WAEditText;
import wa.android.staffaction.CrmTestBase;

/**
 * Job 7: personnel summaries (key PWorkSummary, the dynamic object list's summary type): a new one,
 * its detail and an edit, each saved and shown again; the list by its type (who submitted them to whom).
 */
public class PersonnelSummaryTest extends CrmTestBase {

	private WAObjectListActivity list(final String shown) throws Exception {
		Intent intent = open("PWorkSummary", WAObjectListActivity.class);
		final WAObjectListActivity list = start(WAObjectListActivity.class, intent);
		waitFor(shown, () -> screen(list).contains(shown));
		return list;
	}

	@Test
	public void createDetailAndEdit() throws Exception {
		WAObjectListActivity list = list("第20周工作总结");
		assertTrue(screen(list).toString(), screen(list).containsAll(Arrays.asList("第19周工作总结", "张明", "2024-05-10")));

		shadowOf(list).clickMenuItem(R.id.action_add);
		final WAObjectAddActivity add = start(WAObjectAddActivity.class, nextStartedForResult(list, WAObjectAddActivity.class).intent);
		waitFor("form", () -> screen(add).contains("下周计划"));
		editText(add, "标题").setText("第21周工作总结");
		editText(add, "工作内容").setText("签订华东贸易合同");
		add.findViewById(R.id.tvBtnBottomLeft).performClick();
		waitFor("saved", () -> screen(add).contains("保存成功"));

		list = list("第21周工作总结");
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.objectlist_listview);
		int first = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, 0);
		final WAObjectDetailActivity detail = follow(list, WAObjectDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("签订华东贸易合同"));

		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
		final WAObjectEditActivity edit = start(WAObjectEditActivity.class, nextStartedForResult(detail, WAObjectEditActivity.class).intent);
		waitFor("edit form", () -> screen(edit).contains("签订华东贸易合同"));
		editText(edit, "下周计划").setText("交付首批设备");
		edit.findViewById(R.id.tvBtnBottomLeft).performClick();
		waitFor("edited", () -> showingDialog() != null && !(showingDialog() instanceof android.app.ProgressDialog));

		final WAObjectDetailActivity again = start(WAObjectDetailActivity.class, detail.getIntent());
		waitFor("shown again", () -> screen(again).contains("交付首批设备"));
		assertEquals("PWorkSummary", again.getIntent().getStringExtra("WAClassIDKey"));
	}

	/** Account 002: the type button narrows the summaries to the user's own, those submitted to the user or both; a search that matches none leaves the list empty. */
	@Test
	public void typeNarrowsTheSummaries() throws Exception {
		portal = loginToPortal(1);
		final WAObjectListActivity list = list("第20周工作总结");
		assertFalse(screen(list).contains("服务部第20周工作总结"));
		pickType(list, "提交给我");
		waitFor("submitted to me", () -> screen(list).contains("服务部第20周工作总结") && !screen(list).contains("第19周工作总结"));
		pickType(list, "全部");
		waitFor("all", () -> screen(list).containsAll(Arrays.asList("服务部第20周工作总结", "第19周工作总结", "第20周工作总结")));

		WAEditText search = (WAEditText) list.findViewById(R.id.objectlist_searchEditText);
		search.setText("月度");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("none", () -> list.findViewById(R.id.objectlist_nodataPanel).getVisibility() == View.VISIBLE);
	}
}
