package wa.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.core.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.PortalMessageInfo;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.expenses.activity.ExpenseRowActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.task.activity.ApprovalAddPersonActivity;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;
import wa.android.u8.mtr.R;

/**
 * The other approval actions of a task: reject without a person is refused, with one and a note it
 * takes the task off the list; a countersigner is added from the people picker, an approval is
 * given up; the exports open the task (with the claim's budget) and the approval history as other
 * products start them; an opportunity's and a lead's tasks open their record and its related lists,
 * which (as an activity's) hold the records linked to it alone.
 */
public class TaskActionsTest extends TaskTestBase {

	/** picks the action of the More menu (its items are the task's actions, in order) */
	static void more(TaskDetailActivity detail, int action) throws Exception {
		detail.findViewById(R.id.taskDetail_bottom_moreBtn).performClick();
		PopupMenu menu = field(detail, "popupMenu");
		menu.getMenu().performIdentifierAction(action, 0);
		idle();
	}

	/** picks the person at the row of the people picker that the action dialog opens (countersign: then confirms) */
	static void pick(TaskDetailActivity detail, Dialog dialog, int row, boolean confirm) {
		dialog.findViewById(R.id.add_contact).performClick();
		ShadowActivity.IntentForResult pick = nextStartedForResult(detail, ApprovalAddPersonActivity.class);
		final ApprovalAddPersonActivity people = start(ApprovalAddPersonActivity.class, pick.intent);
		final ListView list = (ListView) people.findViewById(R.id.taskaddperson_userListView);
		waitFor("people", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		row += list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
		if (confirm)
			shadowOf(people).clickMenuItem(R.id.action_menulist_date);
		shadowOf(detail).receiveResult(pick.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
	}

	/** what the task list's row (a child of the first group) shows */
	static String row(TaskMainActivity main, int child) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.taskMain_taskListExListView);
		return visibleTexts(list.getExpandableListAdapter().getChildView(0, child, false, null, list)).toString();
	}

	@Test
	public void rejectNeedsAPersonAndCountersignAddsOne() throws Exception {
		TaskMainActivity main = openTasks("Task");
		TaskDetailActivity detail = TaskApprovalTest.openTask(main, 2);
		more(detail, 2); // 驳回
		tapDialogButton("确定");
		assertEquals("尚未添加人员名单", lastToast());
		Dialog reject = ShadowDialog.getLatestDialog();
		assertTrue(reject.isShowing());
		// sent back to a person with a note: rejected, and the list it returns to no longer holds it
		pick(detail, reject, 0, false);
		((EditText) reject.findViewById(R.id.txtAuditInfo)).setText("请补发票");
		tapDialogButton(reject, "确定");
		waitFor("rejected", () -> text(detail).contains("已驳回"));
		tapDialogButton("确定");
		assertTrue(row(main, 2).contains("赵静的招待费报销单"));
		shadowOf(main).receiveResult(nextStartedForResult(main, TaskDetailActivity.class).intent,
				shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor("refreshed", () -> rows(main) == 26 && !row(main, 2).contains("赵静的招待费报销单"));
		// the next page follows the refreshed one, skipping no task
		((WAEXLoadListView) main.findViewById(R.id.taskMain_taskListExListView)).getOnRefreshListener().onDownRefresh();
		waitFor("next page", () -> rows(main) == 41);

		TaskDetailActivity other = TaskApprovalTest.openTask(main, 2);
		more(other, 4); // 加签
		Dialog countersign = ShadowDialog.getLatestDialog();
		pick(other, countersign, 3, true); // 赵静
		assertTrue(visibleTexts(countersign.getWindow().getDecorView()).contains("赵静"));
		((EditText) countersign.findViewById(R.id.txtAuditInfo)).setText("请赵静会签");
		tapDialogButton(countersign, "确定");
		waitFor("countersigned", () -> text(other).contains("已加签"));

		other.findViewById(R.id.taskDetail_taskHistoryBtn).performClick();
		Activity history = follow(other, ApprovalHistoryActivity.class);
		waitForText(history, "请赵静会签");
		assertTrue(text(history).contains("加签"));
	}

	@Test
	public void givingUpAnApprovalBringsTheTaskBack() throws Exception {
		final TaskMainActivity main = openTasks("Task");
		main.findViewById(R.id.btnHandleType).performClick();
		PopupMenu state = field(main, "popupMenuHandleType");
		state.getMenu().performIdentifierAction(R.id.audit_handled, 0);
		waitForText(main, "李新的办公用品报销单");
		TaskDetailActivity detail = TaskApprovalTest.openTask(main, 0);
		detail.findViewById(R.id.taskDetail_bottom_firstBtn).performClick();
		waitFor("activities", () -> text(detail).contains("提交(王云)"));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtAuditInfo)).setText("金额有误");
		tapDialogButton("确定");
		waitFor("given up", () -> text(detail).contains("弃审成功"));

		// the approval history as another product opens it
		Intent intent = new Intent();
		intent.putExtra("taskid", "BX004");
		intent.putExtra("title", "李新的办公用品报销单");
		App.productManager().loadPublicModule(main, TaskTestBase.APPID, "ApprovalHistoryLoader", "NEMA20140618", intent);
		Activity history = follow(main, ApprovalHistoryActivity.class);
		waitForText(history, "金额有误");
		assertTrue(text(history).contains("弃审"));

		// the task as another product hands it on (TaskList), unhandled again
		Map<String, String> params = new HashMap<String, String>();
		params.put("taskId", "BX004");
		App.productManager().loadPublicModule(main, TaskTestBase.APPID, "TaskList", "NEMA20140618",
				new PortalMessageInfo("TaskDetailActivity", "NEMA20140618", params));
		TaskDetailActivity again = follow(main, TaskDetailActivity.class);
		waitFor("approval actions", () -> text(again).contains("同意"));
		// its budget, as the expense product shows it for the claim
		again.findViewById(R.id.taskDetail_budgetInfoBtn).performClick();
		ExpenseRowActivity budget = follow(again, ExpenseRowActivity.class);
		final ListView lines = (ListView) budget.findViewById(com.brinemex.u8.expense.R.id.expenserow_listview);
		waitFor("budget lines", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		assertTrue(visibleTexts(lines.getAdapter().getView(0, null, lines)).contains("差旅费预算"));
	}

	@Test
	public void crmTasksOpenTheirRecordAndItsRelatedLists() throws Exception {
		TaskMainActivity main = openTasks("Task");
		pickType(main, "商机");
		waitFor("the opportunity's task", () -> rows(main) == 2);
		TaskDetailActivity opportunity = TaskApprovalTest.openTask(main, 0);
		waitFor("its labels", () -> text(opportunity).contains("销售订单"));
		tap(opportunity, "联系人");
		ContactMainActivity contacts = follow(opportunity, ContactMainActivity.class);
		assertEquals("getSaleChanceRelatedContactList", contacts.getIntent().getStringExtra("request_vo"));
		assertEquals("op001", contacts.getIntent().getStringExtra("id"));
		opportunity.findViewById(R.id.taskDetail_taskDetailBtn).performClick();
		SaleChanceDetailActivity record = follow(opportunity, SaleChanceDetailActivity.class);
		waitFor("the opportunity", () -> text(record).contains("华东贸易年度采购"));

		pickType(main, "线索");
		waitFor("the lead's task", () -> rows(main) == 2 && text(main).contains("王云的线索"));
		TaskDetailActivity lead = TaskApprovalTest.openTask(main, 0);
		waitFor("its labels", () -> text(lead).contains("相关客户"));
		// its related lists hold the records that name the lead (contact con001, activity act001) and its customer
		tap(lead, "联系人");
		assertEquals(1, related(follow(lead, ContactMainActivity.class), "王芳"));
		tap(lead, "相关客户");
		assertEquals(1, related(follow(lead, CustomerMainActivity.class), "cus001"));
		tap(lead, "行动");
		assertEquals(1, related(follow(lead, ActionMainActivity.class), "拜访华东贸易"));
		lead.findViewById(R.id.taskDetail_taskDetailBtn).performClick();
		ClueDetailActivity clue = follow(lead, ClueDetailActivity.class);
		waitFor("the lead", () -> text(clue).contains("滨海置业"));

		// an activity's task: 相关客户 lists the activity's own customer alone
		pickType(main, "行动");
		waitFor("the activity's task", () -> rows(main) == 2 && text(main).contains("张明的行动"));
		TaskDetailActivity activity = TaskApprovalTest.openTask(main, 0);
		waitFor("its labels", () -> text(activity).contains("相关客户"));
		tap(activity, "相关客户");
		assertEquals(1, related(follow(activity, CustomerMainActivity.class), "cus001"));
	}

	/** how many rows a related list (a CRM list screen) holds, once it shows the given one */
	private static int related(Activity list, String shown) {
		waitForText(list, shown);
		ExpandableListView rows = (ExpandableListView) find(list.getWindow().getDecorView(), ExpandableListView.class);
		int count = 0;
		for (int g = 0; g < rows.getExpandableListAdapter().getGroupCount(); g++)
			count += rows.getExpandableListAdapter().getChildrenCount(g);
		return count;
	}
}
