package wa.android.mobileservice.partapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import wa.android.common.view.WAEXLoadListView;
import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.consume.ConsumeActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyAddActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyDetailLineDetailEditActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyDetailLineListEditActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyEditActivity;
import wa.android.mobileservice.worksheet.WorkSheetListActivity;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;

import galnovex.u8.ma.mobileservice.R;

/** Part requests (the service product's PartApply key): list, detail with lines, add, edit, a line edited. */
public class PartApplyTest extends ServiceTestBase {

	@Test
	public void listDetailLinesAddEditAndLineEdit() throws Exception {
		final PartApplyListActivity list = follow(openService("PartApply"), PartApplyListActivity.class);
		waitFor("requests", () -> screen(list).containsAll(Arrays.asList("PA0001", "压缩机损坏需更换", "PA0003")));
		final ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView);
		clickChild(rows, 0, 0);
		final PartAppleyDetailActivity detail = follow(list, PartAppleyDetailActivity.class);
		waitFor("request", () -> screen(detail).contains("配件申请明细(2)"));
		row(detail, "配件申请明细(2)").performClick();
		final PartApplyDetailLineListActivity lines = follow(detail, PartApplyDetailLineListActivity.class);
		waitFor("lines", () -> screen(lines).containsAll(Arrays.asList("压缩机", "冷媒R410A", "数量 2")));
		clickChild((ExpandableListView) lines.findViewById(R.id.mbs_delbase_listExListView), 0, 1);
		final PartApplyDetailLineViewActivity line = follow(lines, PartApplyDetailLineViewActivity.class);
		waitFor("line", () -> screen(line).contains("C1002"));

		// the request edited: its reason, then a line's quantity
		detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.action_menulist_service));
		chooseMenu("编辑");
		final PartApplyEditActivity edit = follow(detail, PartApplyEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("压缩机损坏需更换"));
		editText(edit, "申请原因").setText("压缩机烧毁需更换");
		row(edit, "配件申请明细(2)").performClick();
		ShadowActivity.IntentForResult started = nextStartedForResult(edit, PartApplyDetailLineListEditActivity.class);
		final PartApplyDetailLineListEditActivity lineList = start(PartApplyDetailLineListEditActivity.class, started.intent);
		waitFor("edit lines", () -> screen(lineList).contains("冷媒R410A"));
		ListView editLines = (ListView) lineList.findViewById(R.id.mbs_delbase_listExListView);
		editLines.getAdapter().getView(2, null, editLines).performClick(); // the second line, after the list's header
		started = nextStartedForResult(lineList, PartApplyDetailLineDetailEditActivity.class);
		final PartApplyDetailLineDetailEditActivity lineEdit = start(PartApplyDetailLineDetailEditActivity.class, started.intent);
		waitFor("line form", () -> screen(lineEdit).contains("冷媒R410A"));
		editText(lineEdit, "数量").setText("4");
		lineEdit.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor("line saved", () -> lineEdit.isFinishing());
		edit.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor("request saved", () -> screen(edit).contains("保存成功"));

		clickChild(rows, 0, 0);
		final PartAppleyDetailActivity edited = follow(list, PartAppleyDetailActivity.class);
		waitFor("edited request", () -> screen(edited).contains("压缩机烧毁需更换"));
		row(edited, "配件申请明细(2)").performClick();
		final PartApplyDetailLineListActivity editedLines = follow(edited, PartApplyDetailLineListActivity.class);
		waitFor("edited line", () -> screen(editedLines).contains("数量 4"));

		list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(1));
		final PartApplyAddActivity add = follow(list, PartApplyAddActivity.class);
		waitFor("new request", () -> screen(add).contains("申请原因"));
		editText(add, "申请原因").setText("备用滤网");
		add.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor("added", () -> screen(add).contains("编辑配件申请"));
		((WAEXLoadListView) rows).getOnRefreshListener().onUpRefresh();
		waitFor("listed", () -> screen(list).contains("备用滤网"));
	}

	@Test
	public void relatedSheetAndConsumptionAndSubmit() throws Exception {
		final PartApplyListActivity list = follow(openService("PartApply"), PartApplyListActivity.class);
		waitFor("requests", () -> screen(list).contains("PA0001"));
		final ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView);
		clickChild(rows, 0, 0);
		final PartAppleyDetailActivity detail = follow(list, PartAppleyDetailActivity.class);
		waitFor("request", () -> screen(detail).contains("配件申请明细(2)"));
		// the work sheet it belongs to, and its own consumption, alone
		clickLabel(detail, "工作单");
		final WorkSheetListActivity sheets = follow(detail, WorkSheetListActivity.class);
		final ExpandableListView sheetRows = (ExpandableListView) sheets.findViewById(R.id.mbs_bl_listExListView);
		waitFor("its sheet", () -> screen(sheets).contains("GD0001"));
		assertEquals(1, sheetRows.getExpandableListAdapter().getChildrenCount(0));
		clickLabel(detail, "配件消耗");
		final ConsumeActivity consumption = follow(detail, ConsumeActivity.class);
		waitFor("its consumption", () -> screen(consumption).contains("PC0001"));
		assertTrue(!screen(consumption).contains("PC0002"));

		operate(detail, "提交");
		waitFor("submitted", () -> screen(detail).contains("提交成功"));
		confirm("确定");
		((WAEXLoadListView) rows).getOnRefreshListener().onUpRefresh();
		waitFor("its state", () -> screen(list).contains("审批中"));
		clickChild(rows, 0, 0);
		final PartAppleyDetailActivity submitted = follow(list, PartAppleyDetailActivity.class);
		waitFor("submitted request", () -> screen(submitted).contains("配件申请明细(2)"));
		assertTrue(!operations(submitted).contains("提交"));
	}

	/** PA0003, the user's own and waiting: not agreed to in 服务单待办, it offers 重新提交; resubmitted, 审批历史 keeps the 不同意 and 撤回 takes its task back. */
	@Test
	public void ownRequestNotAgreedToIsResubmittedAndRevoked() throws Exception {
		PortalUI portal = loginToPortal(0);
		final TaskMainActivity tasks = follow(openService(portal, "AuditWorkFlow"), TaskMainActivity.class);
		waitFor("its task", () -> screen(tasks).contains("张明的配件申请"));
		clickChild((ExpandableListView) tasks.findViewById(wa.android.u8.mtr.R.id.taskMain_taskListExListView), 0, 1);
		final TaskDetailActivity task = follow(tasks, TaskDetailActivity.class);
		waitFor("bill", () -> screen(task).contains("PA0003"));
		more(task, 1); // 不同意
		((EditText) showingDialog().findViewById(wa.android.u8.mtr.R.id.txtAuditInfo)).setText("缺少报价");
		confirm("确定");
		waitFor("not agreed to", () -> screen(task).contains("已提交：不同意"));

		final PartApplyListActivity list = follow(openService(portal, "PartApply"), PartApplyListActivity.class);
		waitFor("requests", () -> screen(list).contains("PA0003"));
		final ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView);
		clickChild(rows, 0, 2);
		final PartAppleyDetailActivity detail = follow(list, PartAppleyDetailActivity.class);
		waitFor("labels", () -> screen(detail).contains("审批历史"));
		List<String> offered = operations(detail);
		assertTrue(offered.toString(), offered.contains("重新提交") && !offered.contains("撤回"));
		chooseMenu("重新提交");
		waitFor("resubmitted", () -> screen(detail).contains("提交成功"));
		confirm("确定");
		clickChild(rows, 0, 2);
		final PartAppleyDetailActivity resubmitted = follow(list, PartAppleyDetailActivity.class);
		waitFor("labels", () -> screen(resubmitted).contains("审批历史"));
		clickLabel(resubmitted, "审批历史");
		final ApprovalHistoryActivity history = follow(resubmitted, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("缺少报价"));
		operate(resubmitted, "撤回");
		waitFor("revoked", () -> screen(resubmitted).contains("撤回成功"));
		clickChild(rows, 0, 2);
		final PartAppleyDetailActivity again = follow(list, PartAppleyDetailActivity.class);
		waitFor("labels", () -> screen(again).contains("工作单"));
		assertFalse(screen(again).contains("审批历史"));
		assertTrue(operations(again).contains("提交"));
	}
}
