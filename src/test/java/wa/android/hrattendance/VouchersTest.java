package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import galnovex.u8.ma.hrattendance.R;
import wa.android.common.view.WADetailView;
import wa.android.hrattendance.activity.AnnulLeaveEditActivity;
import wa.android.hrattendance.activity.AnnulLeaveMainActivity;
import wa.android.hrattendance.activity.AttachmentDetailActivity;
import wa.android.hrattendance.activity.AttachmentListActivity;
import wa.android.hrattendance.activity.LeaveAttachmentImageDetailActivity;
import wa.android.hrattendance.activity.LeaveAttachmentListActivity;
import wa.android.hrattendance.activity.LeaveAttachmentTextDteailActivity;
import wa.android.hrattendance.activity.LeaveMainActivity;
import wa.android.hrattendance.activity.OvertimeDetailActivity;
import wa.android.hrattendance.activity.OvertimeEditActivity;
import wa.android.hrattendance.activity.OvertimeMainActivity;
import wa.android.hrattendance.activity.RetrieveLeaveActivity;
import wa.android.hrattendance.activity.RetrieveTravelActivity;
import wa.android.hrattendance.activity.TravelMainActivity;
import wa.android.hrattendance.activity.VacRateMainActivity;
import wa.android.hrattendance.activity.VoucherDetailActivity;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;

/**
 * Leave, travel, annul leave, overtime and vacation rate (keys Leave, Travel, AnnulLeave, Overtime,
 * VacRate): each list, a new request and an edit saved and shown again, details and attachments, an
 * overtime's approval history, and a new overtime's approval in 考勤审批 (key CheckTask).
 */
public class VouchersTest extends HrTestBase {

	private static ExpandableListView rows(wa.android.hrattendance.activity.VoucherMainActivity list) {
		return (ExpandableListView) list.findViewById(R.id.leaveMain_leaveListExListView);
	}

	@Test
	public void leaveRequestEditDetailAndAttachments() throws Exception {
		final LeaveMainActivity list = open(ATTENDANCE, "Leave", LeaveMainActivity.class);
		waitFor("list", () -> screen(list).contains("家中有事"));
		assertTrue(screen(list).containsAll(Arrays.asList("年假", "审核中", "感冒就医", "审核通过")));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final RetrieveLeaveActivity request = follow(list, RetrieveLeaveActivity.class);
		waitFor("form", () -> screen(request).contains("请假类别"));
		// the reason is required: refused before anything is sent
		request.findViewById(R.id.submit_btn).performClick();
		waitFor("refusal", () -> shows(request, "请输入请假事由"));
		showingDialog().dismiss();
		editText(request, "请假事由").setText("参加婚礼");
		request.findViewById(R.id.submit_btn).performClick();
		waitFor("submitted", () -> shows(request, "提交成功"));
		resume(list);
		waitFor("new request listed", () -> screen(list).contains("参加婚礼"));

		longClickChild(rows(list), 0, 0);
		pick(0);
		final RetrieveLeaveActivity edit = follow(list, RetrieveLeaveActivity.class);
		waitFor("edit form", () -> screen(edit).contains("参加婚礼"));
		editText(edit, "请假事由").setText("参加朋友婚礼");
		edit.findViewById(R.id.submit_btn).performClick();
		waitFor("saved", () -> shows(edit, "提交成功"));
		resume(list);
		waitFor("edit shown again", () -> screen(list).contains("参加朋友婚礼"));

		clickChild(rows(list), 0, 1);
		final VoucherDetailActivity detail = follow(list, VoucherDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("家中有事"));
		assertTrue(screen(detail).containsAll(Arrays.asList("请假详情", "2024-05-20", "附件")));
		detail.findViewById(R.id.leaveDetail_AttachmentBtn).performClick();
		final LeaveAttachmentListActivity attachments = follow(detail, LeaveAttachmentListActivity.class);
		waitFor("attachments", () -> screen(attachments).contains("说明.txt"));
		ListView files = (ListView) attachments.findViewById(R.id.attachmentlist_listview);
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		final LeaveAttachmentImageDetailActivity image = follow(attachments, LeaveAttachmentImageDetailActivity.class);
		waitFor("image", () -> ((ImageView) find(image.findViewById(R.id.action_imagelayout), ImageView.class)).getDrawable() != null);
		files.performItemClick(files.getAdapter().getView(1, null, files), 1, 1);
		final LeaveAttachmentTextDteailActivity text = follow(attachments, LeaveAttachmentTextDteailActivity.class);
		waitFor("text", () -> shows(text, "请假说明：家中老人住院，需陪护三天。"));

		// an approved leave's attachments are only shown
		clickChild(rows(list), 0, 2);
		final VoucherDetailActivity approved = follow(list, VoucherDetailActivity.class);
		waitFor("approved", () -> screen(approved).contains("感冒就医"));
		approved.findViewById(R.id.leaveDetail_AttachmentBtn).performClick();
		final AttachmentListActivity shown = follow(approved, AttachmentListActivity.class);
		waitFor("shown", () -> screen(shown).contains("诊断证明.jpg"));
		WADetailView shownRows = (WADetailView) shown.findViewById(R.id.attachmentlist_detailView);
		shownRows.getGroup(0).waiGroupRowList.get(0).performClick();
		AttachmentDetailActivity file = follow(shown, AttachmentDetailActivity.class);
		assertNotNull(find(file.findViewById(R.id.attachment_layout), ImageView.class));
		// a pdf goes to the phone's viewer, handed over by the app's file provider
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Pdf");
		shadowOf(shown.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(shown.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		shownRows.getGroup(0).waiGroupRowList.get(1).performClick();
		waitFor("pdf handed on", () -> shadowOf(shown).peekNextStartedActivity() != null);
		Intent view = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content", view.getData().getScheme());
	}

	@Test
	public void travelAndAnnulLeave() throws Exception {
		final TravelMainActivity travels = open(ATTENDANCE, "Travel", TravelMainActivity.class);
		waitFor("travels", () -> screen(travels).contains("上海"));
		travels.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final RetrieveTravelActivity travel = follow(travels, RetrieveTravelActivity.class);
		waitFor("form", () -> screen(travel).contains("出差地点"));
		editText(travel, "出差地点").setText("深圳");
		travel.findViewById(R.id.submit_btn).performClick();
		waitFor("submitted", () -> shows(travel, "提交成功"));
		resume(travels);
		waitFor("listed", () -> screen(travels).contains("深圳"));

		final AnnulLeaveMainActivity annuls = open(ATTENDANCE, "AnnulLeave", AnnulLeaveMainActivity.class);
		waitFor("annuls", () -> screen(annuls).contains("提前返岗"));
		annuls.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final AnnulLeaveEditActivity annul = follow(annuls, AnnulLeaveEditActivity.class);
		waitFor("form", () -> screen(annul).contains("销假原因"));
		editText(annul, "销假原因").setText("事情已办完");
		annul.findViewById(R.id.submit_btn).performClick();
		waitFor("submitted", () -> shows(annul, "提交成功"));
		resume(annuls);
		waitFor("listed", () -> screen(annuls).contains("事情已办完"));

		longClickChild(rows(annuls), 0, 1);
		pick(0);
		final AnnulLeaveEditActivity edit = follow(annuls, AnnulLeaveEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("提前返岗"));
		editText(edit, "销假原因").setText("提前返岗交接");
		edit.findViewById(R.id.submit_btn).performClick();
		waitFor("saved", () -> shows(edit, "提交成功"));
		resume(annuls);
		waitFor("shown again", () -> screen(annuls).contains("提前返岗交接"));
		clickChild(rows(annuls), 0, 1);
		final VoucherDetailActivity detail = follow(annuls, VoucherDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("销假详情", "提前返岗交接", "2024-05-21")));
	}

	@Test
	public void overtimeAndVacationRate() throws Exception {
		final OvertimeMainActivity overtimes = open(ATTENDANCE, "Overtime", OvertimeMainActivity.class);
		waitFor("overtimes", () -> screen(overtimes).contains("版本上线"));
		overtimes.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final OvertimeDetailActivity request = follow(overtimes, OvertimeDetailActivity.class);
		assertEquals("1", request.getIntent().getStringExtra("computeMethod"));
		waitFor("form", () -> screen(request).contains("加班事由"));
		editText(request, "加班事由").setText("系统割接");
		request.findViewById(R.id.submit_btn).performClick();
		waitFor("submitted", () -> shows(request, "提交成功"));
		resume(overtimes);
		waitFor("listed", () -> screen(overtimes).contains("系统割接"));
		// its approval task, approved in 考勤审批: the overtime is 审核通过, with that approval in its history
		final TaskMainActivity tasks = open(ATTENDANCE, "CheckTask", TaskMainActivity.class);
		waitFor("its task", () -> screen(tasks).contains("张明的加班单"));
		clickChild((ExpandableListView) tasks.findViewById(wa.android.u8.mtr.R.id.taskMain_taskListExListView), 0, 0);
		final TaskDetailActivity task = follow(tasks, TaskDetailActivity.class);
		waitFor("bill", () -> shows(task, "系统割接"));
		task.findViewById(wa.android.u8.mtr.R.id.taskDetail_bottom_firstBtn).performClick(); // 同意
		idle();
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		waitFor("approved", () -> screen(task).contains("审批成功"));
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		resume(overtimes);
		waitFor("审核通过", () -> visibleTexts(child(rows(overtimes), 0, 0)).containsAll(Arrays.asList("系统割接", "审核通过")));
		clickChild(rows(overtimes), 0, 0);
		final OvertimeDetailActivity approved = follow(overtimes, OvertimeDetailActivity.class);
		waitFor("its history label", () -> screen(approved).contains("审批历史"));
		clickRow(approved.getWindow().getDecorView(), "审批历史");
		final ApprovalHistoryActivity approval = follow(approved, ApprovalHistoryActivity.class);
		waitFor("its approval", () -> screen(approval).contains("同意"));

		longClickChild(rows(overtimes), 0, 1);
		pick(0);
		final OvertimeEditActivity edit = follow(overtimes, OvertimeEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("版本上线"));
		editText(edit, "加班事由").setText("版本上线与回归");
		edit.findViewById(R.id.submit_btn).performClick();
		waitFor("saved", () -> shows(edit, "提交成功"));
		resume(overtimes);
		waitFor("shown again", () -> screen(overtimes).contains("版本上线与回归"));
		clickChild(rows(overtimes), 0, 1);
		final OvertimeDetailActivity detail = follow(overtimes, OvertimeDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("版本上线与回归"));
		// its approval task's history
		waitFor("history label", () -> screen(detail).contains("审批历史"));
		clickRow(detail.getWindow().getDecorView(), "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("2024-05-10 09:30"));
		// deleted from the list, it leaves 考勤审批 with its task JB001
		longClickChild(rows(overtimes), 0, 1);
		pick(1);
		confirm();
		waitFor("deleted", () -> shows(overtimes, "删除成功"));
		final TaskMainActivity left = open(ATTENDANCE, "CheckTask", TaskMainActivity.class);
		waitFor("JB001 gone", () -> screen(left).contains("李新的请假单") && !screen(left).contains("张明的加班单"));

		final VacRateMainActivity rates = open(ATTENDANCE, "VacRate", VacRateMainActivity.class);
		waitFor("rates", () -> screen(rates).contains("剩余7天"));
		clickChild(rows(rates), 0, 0);
		final VoucherDetailActivity taken = follow(rates, VoucherDetailActivity.class);
		waitFor("taken", () -> screen(taken).contains("3天 (2024-05-20至2024-05-22)"));
	}
}
