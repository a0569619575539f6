package wa.android.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import wa.android.common.activity.ShowHtmlActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.order.SalesTestBase;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.android.task.activity.TaskAttachmentListActivity;
import wa.android.task.activity.TaskChildDetailActivity;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;
import wa.android.u8.mtr.R;

/**
 * A task from the list: its bill, lines and attachments, then approving it with a note, which the
 * approval history shows and which takes it off the unhandled list; a sales order's task shows its
 * bill as HTML and opens the order.
 */
public class TaskApprovalTest extends TaskTestBase {

	/** opens the task at the child row of the first group */
	static TaskDetailActivity openTask(TaskMainActivity main, int child) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.taskMain_taskListExListView);
		int position = list.getHeaderViewsCount() + 1 + child;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, child);
		TaskDetailActivity detail = follow(main, TaskDetailActivity.class);
		waitFor("bill", () -> text(detail).contains("单据号"));
		return detail;
	}

	@Test
	public void billLinesAttachmentsThenApproveWithNote() throws Exception {
		TaskMainActivity main = openTasks("Task");
		TaskDetailActivity detail = openTask(main, 0);
		assertTrue(text(detail).contains("BX20240001"));
		assertTrue(text(detail).contains("费用2"));

		detail.findViewById(R.id.taskDetail_taskAttachmentBtn).performClick();
		Activity attachments = follow(detail, TaskAttachmentListActivity.class);
		assertTrue(text(attachments).contains("发票.txt"));
		assertTrue(text(attachments).contains("行程单.txt"));
		// another task opened meanwhile: the approval below still goes to this one
		String next = TaskActionsTest.row(main, 1);
		openTask(main, 1);

		detail.findViewById(R.id.taskDetail_bottom_firstBtn).performClick();
		idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtAuditInfo)).setText("同意报销");
		tapDialogButton("确定");
		waitFor("approved", () -> text(detail).contains("审批成功"));
		tapDialogButton("确定");
		assertTrue(detail.isFinishing());

		detail.findViewById(R.id.taskDetail_taskHistoryBtn).performClick();
		Activity history = follow(detail, ApprovalHistoryActivity.class);
		waitForText(history, "同意报销");
		assertTrue(text(history).contains("同意"));
		assertTrue(text(history).contains("李新"));
		((WAEXLoadListView) main.findViewById(R.id.taskMain_taskListExListView)).getOnRefreshListener().onUpRefresh();
		waitFor("the approved task off the list", () -> TaskActionsTest.row(main, 0).equals(next));
	}

	@Test
	public void aLongBillListsItsLinesAndOpensEach() throws Exception {
		TaskMainActivity main = openTasks("Task");
		TaskDetailActivity detail = openTask(main, 1);
		assertTrue(text(detail).contains("单据行(12)"));
		assertFalse(text(detail).contains("费用12"));
		tap(detail, "12 明细12");
		Activity line = follow(detail, TaskChildDetailActivity.class);
		assertTrue(text(line).contains("费用12"));
	}

	@Test
	public void anOrdersTaskShowsItsBillAsHtmlAndOpensTheOrder() throws Exception {
		TaskMainActivity main = openTasks("Task");
		pickType(main, "销售订单");
		waitFor("the order's task", () -> rows(main) == 2 && text(main).contains("张明的销售订单"));
		TaskDetailActivity detail = openTask(main, 0);
		detail.findViewById(R.id.taskDetail_taskHtml).performClick();
		ShowHtmlActivity html = follow(detail, ShowHtmlActivity.class);
		String page = shadowOf((WebView) find(html.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<td>SO20240005</td>") && page.contains("<td>激光打印机</td>"));

		detail.findViewById(R.id.taskDetail_taskDetailBtn).performClick();
		OrderDetailActivity order = follow(detail, OrderDetailActivity.class);
		waitFor("its order", () -> text(order).contains("SO20240005"));
		assertTrue(text(order).contains("成都天府机电"));

		// its maker revokes the order meanwhile: 不同意 on the task is refused, and the task stays open
		SalesTestBase.menuEntries(order);
		chooseMenu("撤回");
		waitFor("revoked", () -> text(order).contains("撤回成功"));
		TaskActionsTest.more(detail, 1); // 不同意
		tapDialogButton("确定");
		waitFor("refused", () -> text(detail).contains("不存在"));
		tapDialogButton("确定");
		assertFalse(detail.isFinishing());
		assertNotEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	/** 同意 on the order's task audits the order: opened from the handled task, it offers 弃审, no longer 撤回. */
	@Test
	public void approvingAnOrdersTaskAuditsTheOrder() throws Exception {
		TaskMainActivity main = openTasks("Task");
		pickType(main, "销售订单");
		waitFor("the order's task", () -> rows(main) == 2 && text(main).contains("张明的销售订单"));
		TaskDetailActivity detail = openTask(main, 0);
		detail.findViewById(R.id.taskDetail_bottom_firstBtn).performClick();
		idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtAuditInfo)).setText("同意发货");
		tapDialogButton("确定");
		waitFor("approved", () -> text(detail).contains("审批成功"));
		tapDialogButton("确定");

		main.findViewById(R.id.btnHandleType).performClick();
		PopupMenu state = field(main, "popupMenuHandleType");
		state.getMenu().performIdentifierAction(R.id.audit_handled, 0);
		waitFor("the handled task", () -> rows(main) == 2 && text(main).contains("张明的销售订单"));
		TaskDetailActivity handled = openTask(main, 0);
		handled.findViewById(R.id.taskDetail_taskDetailBtn).performClick();
		OrderDetailActivity order = follow(handled, OrderDetailActivity.class);
		waitFor("its order", () -> text(order).contains("SO20240005") && text(order).contains("审批历史"));
		List<String> offered = SalesTestBase.menuEntries(order);
		assertTrue(offered.toString(), offered.contains("弃审") && !offered.contains("撤回"));
	}
}
