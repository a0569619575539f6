package wa.android.mobileservice.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.settle.addedit.SettleAddActivity;
import wa.android.mobileservice.settle.addedit.SettleDetailLineEditActivity;
import wa.android.mobileservice.settle.addedit.SettleDetailLineListEditActivity;
import wa.android.mobileservice.settle.addedit.SettleEditActivity;
import wa.android.mobileservice.worksheet.WorkSheetDetailActivity;
import wa.android.task.activity.ApprovalHistoryActivity;

import galnovex.u8.ma.mobileservice.R;

/** Settlements (the service product's ServiceSettle key): list, detail, its lines, a line edited, a new one from a work sheet. */
public class SettleTest extends ServiceTestBase {

	@Test
	public void listDetailLinesLineEditAndAdd() throws Exception {
		PortalUI portal = openService("ServiceSettle");
		final SettleActivity list = follow(portal, SettleActivity.class);
		waitFor("settlements", () -> screen(list).containsAll(Arrays.asList("SS0001", "维修费用结算", "SS0002")));
		final ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView);
		clickChild(rows, 0, 0);
		final SettleDetailActivity detail = follow(list, SettleDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("服务结算明细(2)"));
		row(detail, "服务结算明细(2)").performClick();
		final SettleDetailLineListActivity lines = follow(detail, SettleDetailLineListActivity.class);
		waitFor("lines", () -> screen(lines).containsAll(Arrays.asList("上门检修", "压缩机")));
		clickChild((ExpandableListView) lines.findViewById(R.id.mbs_delbase_listExListView), 0, 0);
		final SettleDetailLineViewActivity line = follow(lines, SettleDetailLineViewActivity.class);
		waitFor("line", () -> screen(line).contains("S001"));

		detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.action_menulist_service));
		chooseMenu("编辑");
		final SettleEditActivity edit = follow(detail, SettleEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("维修费用结算"));
		row(edit, "服务结算明细(2)").performClick();
		ShadowActivity.IntentForResult started = nextStartedForResult(edit, SettleDetailLineListEditActivity.class);
		final SettleDetailLineListEditActivity lineList = start(SettleDetailLineListEditActivity.class, started.intent);
		waitFor("edit lines", () -> screen(lineList).contains("压缩机"));
		ListView editLines = (ListView) lineList.findViewById(R.id.mbs_delbase_listExListView);
		editLines.getAdapter().getView(2, null, editLines).performClick(); // the second line, after the list's header
		started = nextStartedForResult(lineList, SettleDetailLineEditActivity.class);
		final SettleDetailLineEditActivity lineEdit = start(SettleDetailLineEditActivity.class, started.intent);
		waitFor("line form", () -> screen(lineEdit).contains("C1001"));
		editText(lineEdit, "数量").setText("2");
		lineEdit.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor("line saved", () -> lineEdit.isFinishing());
		row(detail, "服务结算明细(2)").performClick();
		final SettleDetailLineListActivity edited = follow(detail, SettleDetailLineListActivity.class);
		waitFor("edited line", () -> screen(edited).contains("数量 2"));

		final WorkSheetDetailActivity sheet = openSheet(openSheets(portal), 0, "柜式空调KF-72");
		sheet.onOptionsItemSelected(shadowOf(sheet).getOptionsMenu().findItem(R.id.action_menulist_service));
		chooseMenu("服务结算");
		final SettleAddActivity add = follow(sheet, SettleAddActivity.class);
		waitFor("form", () -> screen(add).contains("结算说明"));
		final EditText memo = editText(add, "结算说明");
		memo.setText("配件费用结算");
		// back on the form (from its lines) the head is computed again from what it holds
		new Instrumentation().callActivityOnResume(add);
		waitFor("head computed", () -> editText(add, "结算说明") != memo);
		assertEquals("配件费用结算", editText(add, "结算说明").getText().toString());
		add.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor("added", () -> add.isFinishing());
		clickLabel(sheet, "服务结算");
		final SettleActivity related = follow(sheet, SettleActivity.class);
		waitFor("the sheet's settlements", () -> screen(related).containsAll(Arrays.asList("配件费用结算", "SS0001")));
	}

	@Test
	public void reviewAndPayment() throws Exception {
		final SettleActivity list = follow(openService("ServiceSettle"), SettleActivity.class);
		waitFor("settlements", () -> screen(list).contains("SS0001"));
		final ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView);
		clickChild(rows, 0, 0);
		final SettleDetailActivity detail = follow(list, SettleDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("服务结算明细(2)"));
		// the payment page lies outside: the app's part ends at its address, which names the settlement
		operate(detail, "收款");
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra(BrowserActivity.DEF_PARAMS).endsWith("&module=ServiceSettle&objectid=ss001"));

		operate(detail, "复核");
		waitFor("reviewed", () -> screen(detail).contains("复核成功"));
		confirm("确定");
		clickChild(rows, 0, 0);
		final SettleDetailActivity reviewed = follow(list, SettleDetailActivity.class);
		waitFor("reviewed settlement", () -> screen(reviewed).contains("服务结算明细(2)"));
		List<String> operations = operations(reviewed);
		assertTrue(operations.contains("弃复") && !operations.contains("复核"));
	}

	/** SS0002, whose task was approved: 审批历史 shows who approved it, with the note. */
	@Test
	public void approvedSettlementShowsItsApprovalHistory() throws Exception {
		final SettleActivity list = follow(openService("ServiceSettle"), SettleActivity.class);
		waitFor("settlements", () -> screen(list).contains("SS0002"));
		clickChild((ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView), 0, 1);
		final SettleDetailActivity detail = follow(list, SettleDetailActivity.class);
		waitFor("history label", () -> screen(detail).contains("审批历史"));
		clickLabel(detail, "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its approval", () -> screen(history).containsAll(Arrays.asList("周审", "结算无误")));
	}
}
