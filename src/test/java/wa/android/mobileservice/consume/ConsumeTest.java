package wa.android.mobileservice.consume;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.consume.addedit.ConsumeAddActivity;
import wa.android.mobileservice.worksheet.WorkSheetDetailActivity;
import wa.android.task.activity.ApprovalHistoryActivity;

import galnovex.u8.ma.mobileservice.R;

/** Part consumption (the service product's PartConsume key): list, detail, its lines, a new one from a work sheet. */
public class ConsumeTest extends ServiceTestBase {

	@Test
	public void listDetailLinesAndAdd() throws Exception {
		PortalUI portal = openService("PartConsume");
		final ConsumeActivity list = follow(portal, ConsumeActivity.class);
		waitFor("consumption", () -> screen(list).containsAll(Arrays.asList("PC0001", "更换压缩机", "PC0002")));
		clickChild((ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView), 0, 0);
		final ConsumeDetailActivity detail = follow(list, ConsumeDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("配件消耗明细(2)"));
		row(detail, "配件消耗明细(2)").performClick();
		final ConsumeDetailLineListActivity lines = follow(detail, ConsumeDetailLineListActivity.class);
		waitFor("lines", () -> screen(lines).containsAll(Arrays.asList("压缩机", "铜管", "数量 3")));
		clickChild((ExpandableListView) lines.findViewById(R.id.mbs_delbase_listExListView), 0, 1);
		final ConsumeDetailLineViewActivity line = follow(lines, ConsumeDetailLineViewActivity.class);
		waitFor("line", () -> screen(line).contains("C1003"));
		// audited: abandoning the audit is offered next
		operate(detail, "审核");
		waitFor("audited", () -> screen(detail).contains("审核成功"));
		confirm("确定");
		clickChild((ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView), 0, 0);
		final ConsumeDetailActivity audited = follow(list, ConsumeDetailActivity.class);
		waitFor("audited consumption", () -> screen(audited).contains("配件消耗明细(2)"));
		assertTrue(operations(audited).contains("弃审"));

		// a new consumption is made from the work sheet it belongs to
		final WorkSheetDetailActivity sheet = openSheet(openSheets(portal), 0, "柜式空调KF-72");
		sheet.onOptionsItemSelected(shadowOf(sheet).getOptionsMenu().findItem(R.id.action_menulist_service));
		chooseMenu("配件消耗");
		final ConsumeAddActivity add = follow(sheet, ConsumeAddActivity.class);
		waitFor("form", () -> screen(add).contains("消耗说明"));
		editText(add, "消耗说明").setText("更换铜管");
		add.onOptionsItemSelected(new RoboMenuItem(1));
		final ConsumeDetailActivity added = follow(add, ConsumeDetailActivity.class);
		waitFor("added", () -> screen(added).contains("更换铜管"));
		clickLabel(sheet, "配件消耗");
		final ConsumeActivity related = follow(sheet, ConsumeActivity.class);
		waitFor("the sheet's consumption", () -> screen(related).containsAll(Arrays.asList("更换铜管", "PC0001")));
	}

	/** PC0002, submitted by the user and waiting: 审批历史 shows its task and 撤回 alone is offered; revoked, it is to audit again. */
	@Test
	public void ownSubmittedConsumptionShowsItsApprovalHistoryAndIsRevoked() throws Exception {
		final ConsumeActivity list = follow(openService("PartConsume"), ConsumeActivity.class);
		waitFor("consumption", () -> screen(list).contains("PC0002"));
		final ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView);
		clickChild(rows, 0, 1);
		final ConsumeDetailActivity detail = follow(list, ConsumeDetailActivity.class);
		waitFor("history label", () -> screen(detail).contains("审批历史"));
		clickLabel(detail, "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("2024-05-06 09:30"));
		List<String> operations = operations(detail);
		assertTrue(operations.toString(), operations.contains("撤回") && !operations.contains("审核"));
		chooseMenu("撤回");
		waitFor("revoked", () -> screen(detail).contains("撤回成功"));
		clickChild(rows, 0, 1);
		final ConsumeDetailActivity again = follow(list, ConsumeDetailActivity.class);
		waitFor("labels", () -> screen(again).contains("配件消耗明细(1)"));
		assertFalse(screen(again).contains("审批历史"));
		assertTrue(operations(again).contains("审核"));
	}
}
