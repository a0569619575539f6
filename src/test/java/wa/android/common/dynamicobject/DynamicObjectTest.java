package wa.android.common.dynamicobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.dynamicobject.detailline.detaillineoperation.WAObjectDetailine;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectattachment.WAAttachmentListActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectedit.WAObjectEditActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;

/** Dynamic objects (Opportunity on the stand-in): list, detail, detail lines, add and edit saved and shown again. */
public class DynamicObjectTest extends FwScreensTestBase {

	private WAObjectListActivity openList() {
		Intent intent = intent(WAObjectListActivity.class);
		intent.putExtra(WAObjectListActivity.CLASSID_PARAKEY, "Opportunity");
		final WAObjectListActivity list = start(WAObjectListActivity.class, intent);
		waitFor("list", () -> screen(list).contains("新城物流系统升级"));
		return list;
	}

	@Test
	public void listDetailAndDetailLines() {
		WAObjectListActivity list = openList();
		assertTrue(screen(list).containsAll(Arrays.asList("商机", "华东贸易年度采购", "销售一部", "120000", "名称/部门")
				.subList(0, 4)));
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.objectlist_listview);
		int first = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, 0);

		final WAObjectDetailActivity detail = follow(list, WAObjectDetailActivity.class);
		assertEquals("op001", detail.getIntent().getStringExtra("WAObjectIDKey"));
		waitFor("detail", () -> screen(detail).contains("方案报价"));
		assertTrue(screen(detail).containsAll(Arrays.asList("华东贸易年度采购", "负责部门", "销售一部", "2024-06-30",
				"商机明细(2)", "附件", "评论")));

		// the record's attachments and its edit form open from the detail
		row(detail, "附件").performClick();
		Intent attachments = shadowOf(detail).getNextStartedActivity();
		assertEquals(WAAttachmentListActivity.class.getName(), attachments.getComponent().getClassName());
		assertEquals("op001", attachments.getStringExtra("WAObjectIDKey"));
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
		Intent edit = nextStartedForResult(detail, WAObjectEditActivity.class).intent;
		assertEquals("Opportunity", edit.getStringExtra("WAObjectClassKey"));
		assertEquals("op001", edit.getStringExtra("WAObjectIdKey"));

		row(detail, "商机明细(2)").performClick();
		final WAObjectDetailine lines = follow(detail, WAObjectDetailine.class);
		waitFor("lines", () -> screen(lines).contains("办公椅"));
		assertTrue(screen(lines).containsAll(Arrays.asList("办公桌", "1800", "数量 40", "1200")));
	}

	@Test
	public void addAndEditAreSavedAndShownAgain() {
		final WAObjectAddActivity add = start(WAObjectAddActivity.class,
				intent(WAObjectAddActivity.class).putExtra("WAObjectClassKey", "Opportunity"));
		waitFor("form", () -> screen(add).contains("预计签单日期"));
		// an empty required field is refused as the form's rule says, before anything is sent
		add.findViewById(R.id.tvBtnBottomLeft).performClick();
		idle();
		assertTrue(screen(add).contains("商机名称: 请输入商机名称"));
		showingDialog().dismiss();

		editText(add, "商机名称").setText("滨江仓储扩建");
		row(add, "负责部门").performClick();
		ShadowActivity.IntentForResult refer = nextStartedForResult(add, ReferenceSelectActivity.class);
		final ReferenceSelectActivity departments = start(ReferenceSelectActivity.class, refer.intent);
		waitFor("departments", () -> screen(departments).contains("服务部"));
		ListView list = (ListView) departments.findViewById(R.id.ReferenceSelect_loadlistview);
		list.performItemClick(null, 4, 4);
		shadowOf(add).receiveResult(refer.intent, shadowOf(departments).getResultCode(),
				shadowOf(departments).getResultIntent());
		assertTrue(visibleTexts(row(add, "负责部门")).contains("服务部"));
		add.findViewById(R.id.tvBtnBottomLeft).performClick();
		waitFor("saved", () -> screen(add).contains("保存成功"));

		WAObjectListActivity shown = openList();
		assertTrue(screen(shown).contains("滨江仓储扩建"));

		final WAObjectEditActivity edit = start(WAObjectEditActivity.class, intent(WAObjectEditActivity.class)
				.putExtra("WAObjectClassKey", "Opportunity").putExtra("WAObjectIdKey", "op002"));
		waitFor("edit form", () -> screen(edit).contains("新城物流系统升级"));
		editText(edit, "预计金额").setText("86000");
		edit.findViewById(R.id.tvBtnBottomLeft).performClick();
		// the server's answer replaces the form and is confirmed with a message
		waitFor("edited", () -> showingDialog() != null && !(showingDialog() instanceof android.app.ProgressDialog));

		final WAObjectDetailActivity detail = start(WAObjectDetailActivity.class, intent(WAObjectDetailActivity.class)
				.putExtra("WAClassIDKey", "Opportunity").putExtra("WAObjectIDKey", "op002"));
		waitFor("detail", () -> screen(detail).contains("86000"));
	}
}
