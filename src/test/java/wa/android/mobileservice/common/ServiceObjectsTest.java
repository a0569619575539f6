package wa.android.mobileservice.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import wa.android.common.R;
import wa.android.common.dynamicobject.detailline.detaillineoperation.WAObjectDetailine;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectedit.WAObjectEditActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.mobileservice.ServiceTestBase;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;

/** Service requests, final users, assets and service contracts: the service product's dynamic objects. */
public class ServiceObjectsTest extends ServiceTestBase {

	@Test
	public void serviceRequestsListDetailLinesAddAndEdit() throws Exception {
		final WAServiceListActivity list = follow(openService("ServiceRequest"), WAServiceListActivity.class);
		waitFor("requests", () -> screen(list).contains("空调不制冷"));
		final ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.objectlist_listview);
		clickChild(rows, 0, 0);
		final WAServiceDetailActivity detail = follow(list, WAServiceDetailActivity.class);
		waitFor("request", () -> screen(detail).contains("三楼会议室空调不制冷"));
		row(detail, "请求明细(2)").performClick();
		final WAObjectDetailine lines = follow(detail, WAObjectDetailine.class);
		waitFor("lines", () -> screen(lines).contains("遥控器"));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final WAServiceAddActivity add = follow(list, WAServiceAddActivity.class);
		waitFor("form", () -> screen(add).contains("问题描述"));
		// the required subject left empty is refused before anything is sent
		add.findViewById(R.id.tvBtnBottomLeft).performClick();
		idle();
		assertTrue(screen(add).contains("主题: 请输入主题"));
		showingDialog().dismiss();
		editText(add, "主题").setText("水管漏水");
		editText(add, "客户").setText("宏图制造");
		add.findViewById(R.id.tvBtnBottomLeft).performClick();
		waitFor("added", () -> add.isFinishing() || screen(add).contains("保存成功"));

		int flat = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		View row = rows.getAdapter().getView(flat, null, rows);
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, flat, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult started = nextStartedForResult(list, WAServiceEditActivity.class);
		final WAServiceEditActivity edit = start(WAServiceEditActivity.class, started.intent);
		waitFor("edit form", () -> screen(edit).contains("2号电梯运行有异响"));
		editText(edit, "问题描述").setText("2号电梯门无法关闭");
		edit.findViewById(R.id.tvBtnBottomLeft).performClick();
		waitFor("edited", () -> edit.isFinishing() || screen(edit).contains("保存成功"));

		list.onActivityResult(40, WAObjectDetailActivity.RESULT_CHANGED, null);
		waitFor("shown again", () -> screen(list).containsAll(Arrays.asList("水管漏水", "宏图制造")));
		clickChild(rows, 0, 2);
		final WAServiceDetailActivity edited = follow(list, WAServiceDetailActivity.class);
		waitFor("edited request", () -> screen(edited).contains("2号电梯门无法关闭"));

		// a request saved and submitted at once is listed in approval
		submitNew(list, "门禁失灵");
		waitFor("in approval", () -> screen(list).containsAll(Arrays.asList("门禁失灵", "审批中")));
	}

	/** A new request of that subject saved and submitted at once (提交) from the list's add, the list told of the change. */
	private void submitNew(WAServiceListActivity list, String subject) throws Exception {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final WAServiceAddActivity submit = follow(list, WAServiceAddActivity.class);
		waitFor("submit offered", () -> submit.findViewById(R.id.tvBtnBottomRight).getVisibility() == View.VISIBLE);
		editText(submit, "主题").setText(subject);
		submit.findViewById(R.id.tvBtnBottomRight).performClick();
		waitFor("submitted", () -> screen(submit).contains("提交成功"));
		list.onActivityResult(40, WAObjectDetailActivity.RESULT_CHANGED, null);
	}

	/** A new final user saved and submitted at once (the user holds CRMOBJECT.FinalUser.SUBMIT): its task joins 服务单待办. */
	@Test
	public void finalUserIsSubmitted() throws Exception {
		PortalUI portal = openService("FinalUser");
		final WAObjectListActivity users = follow(portal, WAObjectListActivity.class);
		waitFor("final users", () -> screen(users).contains("王建国"));
		users.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final WAObjectAddActivity add = follow(users, WAObjectAddActivity.class);
		waitFor("form with 提交", () -> screen(add).contains("电话") && add.findViewById(R.id.tvBtnBottomRight).getVisibility() == View.VISIBLE);
		editText(add, "名称").setText("赵刚");
		add.findViewById(R.id.tvBtnBottomRight).performClick();
		waitFor("submitted", () -> screen(add).contains("提交成功"));
		final TaskMainActivity tasks = follow(openService(portal, "AuditWorkFlow"), TaskMainActivity.class);
		waitFor("its task", () -> screen(tasks).contains("最终用户：赵刚"));

		// not agreed to (不同意), the final user's edit form offers 提交 again, which puts its task back to waiting
		clickChild((ExpandableListView) tasks.findViewById(wa.android.u8.mtr.R.id.taskMain_taskListExListView), 0, 0);
		final TaskDetailActivity task = follow(tasks, TaskDetailActivity.class);
		waitFor("task", () -> screen(task).contains("最终用户：赵刚"));
		more(task, 1); // 不同意
		confirm("确定");
		waitFor("not agreed to", () -> screen(task).contains("已提交：不同意"));
		final WAObjectListActivity again = follow(openService(portal, "FinalUser"), WAObjectListActivity.class);
		waitFor("final users", () -> screen(again).contains("赵刚"));
		ExpandableListView rows = (ExpandableListView) again.findViewById(R.id.objectlist_listview);
		int flat = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(flat, null, rows), flat, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 编辑
		final WAObjectEditActivity edit = start(WAObjectEditActivity.class, nextStartedForResult(again, WAObjectEditActivity.class).intent);
		waitFor("提交 offered", () -> screen(edit).contains("赵刚") && edit.findViewById(R.id.tvBtnBottomRight).getVisibility() == View.VISIBLE);
		edit.findViewById(R.id.tvBtnBottomRight).performClick();
		waitFor("submitted again", () -> screen(edit).contains("提交成功"));
		final TaskMainActivity waiting = follow(openService(portal, "AuditWorkFlow"), TaskMainActivity.class);
		waitFor("its task waits", () -> screen(waiting).contains("最终用户：赵刚"));
	}

	/** A submitted request deleted from the list's long press (删除, 确定) leaves the list, the stand-in and 服务单待办. */
	@Test
	public void serviceRequestDeleted() throws Exception {
		PortalUI portal = openService("ServiceRequest");
		final WAServiceListActivity list = follow(portal, WAServiceListActivity.class);
		waitFor("requests", () -> screen(list).contains("打印机卡纸"));
		submitNew(list, "门禁失灵");
		waitFor("listed", () -> screen(list).contains("门禁失灵"));
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.objectlist_listview);
		int flat = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(flat, null, rows), flat, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除
		idle();
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
		waitFor("deleted", () -> !screen(list).contains("门禁失灵") && screen(list).contains("电梯异响"));
		final WAServiceListActivity again = follow(openService(portal, "ServiceRequest"), WAServiceListActivity.class);
		waitFor("listed again", () -> screen(again).contains("电梯异响"));
		assertFalse(screen(again).contains("门禁失灵"));
		final TaskMainActivity tasks = follow(openService(portal, "AuditWorkFlow"), TaskMainActivity.class);
		waitFor("service tasks", () -> screen(tasks).contains("张明的工作单"));
		assertFalse(screen(tasks).contains("服务请求：门禁失灵"));
	}

	/** The type button narrows the requests to the dispatched (已派) or the undispatched ones (待派). */
	@Test
	public void serviceRequestsByDispatch() throws Exception {
		final WAServiceListActivity list = follow(openService("ServiceRequest"), WAServiceListActivity.class);
		waitFor("requests", () -> screen(list).containsAll(Arrays.asList("空调不制冷", "电梯异响")));
		pickType(list, "已派");
		waitFor("dispatched", () -> screen(list).contains("空调不制冷") && !screen(list).contains("电梯异响"));
		pickType(list, "待派");
		waitFor("undispatched", () -> screen(list).containsAll(Arrays.asList("电梯异响", "打印机卡纸")) && !screen(list).contains("空调不制冷"));
	}

	@Test
	public void finalUsersAssetsAndContracts() throws Exception {
		PortalUI portal = openService("FinalUser");
		final WAObjectListActivity users = follow(portal, WAObjectListActivity.class);
		waitFor("final users", () -> screen(users).containsAll(Arrays.asList("王建国", "李梅")));
		users.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		final WAObjectAddActivity add = follow(users, WAObjectAddActivity.class);
		waitFor("form", () -> screen(add).contains("电话"));
		editText(add, "名称").setText("周平");
		editText(add, "电话").setText("13900000009");
		add.findViewById(R.id.tvBtnBottomLeft).performClick();
		waitFor("saved", () -> screen(add).contains("保存成功"));

		final WAObjectListActivity assets = follow(openService(portal, "Asset"), WAObjectListActivity.class);
		waitFor("assets", () -> screen(assets).containsAll(Arrays.asList("柜式空调KF-72", "SN2024001")));
		final WAObjectListActivity contracts = follow(openService(portal, "ServiceContract"), WAObjectListActivity.class);
		waitFor("contracts", () -> screen(contracts).contains("年度维保合同"));
	}
}
