package wa.android.mobileservice.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.task.TaskTestBase.rows;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.customer.activity.RelateStaffListActivity;
import wa.android.customer.activity.RelatedSelectStaffActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.activity.MapViewActivity;
import wa.android.mobileservice.product.productrefer.ProductReferActivity;
import wa.android.mobileservice.worksheet.dispatchperson.DispatchpersonDetailActivity;
import wa.android.mobileservice.worksheet.dispatchperson.DispatchpersonDetailCreateActivity;
import wa.android.mobileservice.worksheet.dispatchperson.DispatchpersonListActivity;
import wa.android.mobileservice.worksheet.planperson.PersoninfoDetailLineListActivity;
import wa.android.mobileservice.worksheet.planperson.PersoninfoDetailLineViewActivity;
import wa.android.mobileservice.writeresult.WriteResultActivity;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;

import galnovex.u8.ma.mobileservice.R;

/**
 * Work sheets (the service product's Worksheet key): list, detail, new sheet, dispatch, evaluation, result, map;
 * the user's own sheet under approval revoked; the service product's tasks (AuditWorkFlow) approved.
 */
public class WorkSheetTest extends ServiceTestBase {

	private static int count(ExpandableListView rows) {
		int count = 0;
		for (int g = 0; g < rows.getExpandableListAdapter().getGroupCount(); g++)
			count += rows.getExpandableListAdapter().getChildrenCount(g);
		return count;
	}

	@Test
	public void listSearchesAndLoadsMorePages() throws Exception {
		final WorkSheetListActivity list = openSheets(loginToPortal(0));
		final WAEXLoadListView rows = (WAEXLoadListView) list.findViewById(R.id.mbs_bl_listExListView);
		assertEquals(25, count(rows));
		rows.getOnRefreshListener().onDownRefresh();
		waitFor("second page", () -> count(rows) == 27);

		WAEditText search = (WAEditText) list.findViewById(R.id.mbs_bl_searchEditText);
		assertEquals("编号/主题/客户", search.getHint().toString());
		search.setText("滨江仓储");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("found", () -> count(rows) == 5);
		assertTrue(screen(list).containsAll(Arrays.asList("GD0003", "年度保养-滨江仓储", "杭州市滨江区江南大道3号")));
	}

	@Test
	public void detailShowsLinesAndThePlaceOnTheMap() throws Exception {
		WorkSheetDetailActivity detail = openSheet(openSheets(loginToPortal(0)), 0, "柜式空调KF-72");
		assertTrue(screen(detail).containsAll(Arrays.asList("GD0001", "华东贸易", "柜式空调KF-72", "压缩机", "上门检修",
				"派工人员", "配件申请")));
		row(detail, "服务地址").performClick();
		final MapViewActivity map = follow(detail, MapViewActivity.class);
		LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(31.21, centre.latitude, 1e-4);
		assertEquals(121.41, centre.longitude, 1e-4);
		assertTrue(screen(map).contains("上海市浦东新区张江路100号"));

		// the sheet's attachments are counted on their label; its related staff listed, one unlinked
		assertTrue(screen(detail).contains("附件(1)"));
		operate(detail, "相关员工");
		final RelateStaffListActivity staff = follow(detail, RelateStaffListActivity.class);
		final ListView staffRows = (ListView) staff.findViewById(wa.u8.crm.mk.R.id.related_staff_listview);
		waitFor("the sheet's staff", () -> rowWith(staffRows, "张明") != null && rowWith(staffRows, "赵静") != null);
		staffRows.getOnItemLongClickListener().onItemLongClick(staffRows, null, 1, 1);
		confirm("确定");
		waitFor("unlinked", () -> rowWith(staffRows, "赵静") == null);
		assertTrue(rowWith(staffRows, "张明") != null);
		staff.onOptionsItemSelected(new RoboMenuItem(wa.u8.crm.mk.R.id.action_add));
		chooseMenu(staff.getString(wa.u8.crm.mk.R.string.related_staff));
		ShadowActivity.IntentForResult picking = nextStartedForResult(staff, RelatedSelectStaffActivity.class);
		final RelatedSelectStaffActivity picker = start(RelatedSelectStaffActivity.class, picking.intent);
		final ListView people = (ListView) picker.findViewById(wa.u8.crm.mk.R.id.related_select_staff_list);
		waitFor("people", () -> rowWith(people, "李新") != null);
		rowWith(people, "李新").performClick();
		picker.onOptionsItemSelected(new RoboMenuItem(wa.u8.crm.mk.R.id.action_select));
		waitFor("added", () -> picker.isFinishing());
		shadowOf(staff).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor("the added staff", () -> rowWith(staffRows, "李新") != null);
	}

	/** A place named by its address alone is looked up; the user turning away and back meanwhile still gets it on the map. */
	@Test
	public void mapShowsAnAddressLookedUpWhileTheScreenPaused() throws Exception {
		System.setProperty("baidu.geocoder.places", "苏州市工业园区星湖街20号@31.24,121.44");
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
					.putExtra(MapViewActivity.TITLE_KEY, "服务地址").putExtra(MapViewActivity.ITEMID_KEY, "")
					.putExtra(MapViewActivity.ITEMVALUE_KEY, "苏州市工业园区星湖街20号");
			ActivityController<MapViewActivity> map = Robolectric.buildActivity(MapViewActivity.class, intent).create().start().resume();
			map.pause().resume(); // the user turns away and back while the address is looked up
			idle();
			LatLng centre = ((MapView) map.get().findViewById(R.id.bmapView)).getMap().getMapStatus().target;
			assertEquals(31.24, centre.latitude, 1e-4);
			assertEquals(121.44, centre.longitude, 1e-4);
			map.pause().stop().destroy();
		} finally {
			System.clearProperty("baidu.geocoder.places");
		}
	}

	/** Sheet GD0004 offers 到达: the device's place is found and sent with it, and the reloaded sheet shows it. */
	@Test
	public void arrivalIsSentWithThePlaceWhereTheDeviceStands() throws Exception {
		final WorkSheetDetailActivity detail = openSheet(openSheets(loginToPortal(0)), 3, "GD0004");
		try {
			System.setProperty("baidu.location.lat", "31.25");
			System.setProperty("baidu.location.lng", "121.45");
			System.setProperty("baidu.location.addr", "苏州市工业园区星湖街28号");
			operate(detail, "到达");
			waitFor("arrived", () -> screen(detail).contains("苏州市工业园区星湖街28号") && showingDialog() == null);
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
			System.clearProperty("baidu.location.addr");
		}
	}

	@Test
	public void stageMovesAndTheSheetIsClosed() throws Exception {
		final WorkSheetDetailActivity detail = openSheet(openSheets(loginToPortal(0)), 1, "中央空调主机");
		assertTrue(visibleTexts(row(detail, "阶段")).contains("受理"));
		final ExpandableListView lines = (ExpandableListView) find(detail.getWindow().getDecorView(), WAEXLoadListView.class);
		final int lineCount = count(lines);
		operate(detail, "阶段升迁");
		waitFor("stages", () -> showingDialog() != null && screen(detail).contains("处理中"));
		ListView stages = (ListView) showingDialog().findViewById(R.id.lv_dialog);
		stages.performItemClick(null, 2, 2);
		confirm("确定");
		waitFor("stage moved", () -> screen(detail).contains("阶段已升迁"));
		confirm("确定");
		waitFor("the sheet's stage", () -> showingDialog() == null && screen(detail).contains("处理中"));
		assertEquals("the reloaded sheet's lines, once", lineCount, count(lines));

		assertTrue(operations(detail).contains("关闭"));
		chooseMenu("关闭");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 完成
		waitFor("closed", () -> screen(detail).contains("执行成功"));
		confirm("确定");
		waitFor("reloaded", () -> !operations(detail).contains("关闭"));
	}

	@Test
	public void submittedSheetIsListedInTheServiceToDo() throws Exception {
		PortalUI portal = loginToPortal(0);
		WorkSheetListActivity list = openSheets(portal);
		final WorkSheetDetailActivity detail = openSheet(list, 1, "中央空调主机");
		operate(detail, "提交");
		waitFor("submitted", () -> screen(detail).contains("提交成功"));
		confirm("确定");
		assertTrue(detail.isFinishing());
		final WorkSheetDetailActivity submitted = openSheet(list, 1, "中央空调主机");
		waitFor("its task, the user's own, revocable", () -> operations(submitted).contains("撤回"));
		assertTrue(!operations(submitted).contains("提交"));

		// a new sheet saved and submitted at once
		list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(1));
		final WorkSheetAddActivity add = follow(list, WorkSheetAddActivity.class);
		waitFor("new sheet", () -> screen(add).contains("主题"));
		editText(add, "主题").setText("电梯检修-恒远机电");
		add.onOptionsItemSelected(shadowOf(add).getOptionsMenu().findItem(R.id.submit_work_sheet));
		chooseMenu("提交");
		final WorkSheetDetailActivity created = follow(add, WorkSheetDetailActivity.class);
		waitFor("the new sheet", () -> screen(created).contains("电梯检修-恒远机电"));
		assertTrue(!operations(created).contains("提交"));

		final TaskMainActivity tasks = follow(openService(portal, "AuditWorkFlow"), TaskMainActivity.class);
		waitFor("the sheets' tasks", () -> screen(tasks).containsAll(Arrays.asList("工作单：设备安装-新城物流", "工作单：电梯检修-恒远机电")));
	}

	@Test
	public void evaluationAndWrittenResultAreSaved() throws Exception {
		WorkSheetListActivity list = openSheets(loginToPortal(0));
		WorkSheetDetailActivity detail = openSheet(list, 1, "中央空调主机");
		operate(detail, "客户评价");
		final CustomerEvaluationActivity evaluation = follow(detail, CustomerEvaluationActivity.class);
		((RatingBar) evaluation.findViewById(R.id.rb_select_evaluation)).setRating(4);
		((EditText) evaluation.findViewById(R.id.et_edit_evaluation)).setText("响应及时，已修好");
		evaluation.findViewById(R.id.iv_signclick).performClick();
		idle();
		Dialog pad = showingDialog();
		View board = ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
		View canvas = ((ViewGroup) board).getChildAt(0);
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 40, 0));
		find(board, Button.class).performClick();
		evaluation.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor("evaluation saved", () -> screen(evaluation).contains("操作成功"));

		detail = openSheet(list, 1, "中央空调主机");
		operate(detail, "客户评价");
		final CustomerEvaluationActivity saved = follow(detail, CustomerEvaluationActivity.class);
		assertTrue(screen(saved).contains("响应及时，已修好"));
		assertEquals(4, ((RatingBar) saved.findViewById(R.id.rb_select_evaluation)).getRating(), 0);
		waitFor("signature", () -> ((ImageView) saved.findViewById(R.id.iv_sign_img)).getDrawable() != null);

		operate(detail, "撰写反馈");
		final WriteResultActivity result = follow(detail, WriteResultActivity.class);
		waitFor("result form", () -> screen(result).contains("处理结果"));
		// the required result left empty is refused before anything is sent
		result.onOptionsItemSelected(shadowOf(result).getOptionsMenu().findItem(R.id.action_menulist_service));
		idle();
		assertTrue(screen(result).contains("处理结果: 请输入处理结果"));
		showingDialog().dismiss();
		editText(result, "处理结果").setText("更换压缩机后试机正常");
		result.onOptionsItemSelected(shadowOf(result).getOptionsMenu().findItem(R.id.action_menulist_service));
		waitFor("result saved", () -> screen(result).contains("反馈已提交"));

		operate(detail, "撰写反馈");
		final WriteResultActivity again = follow(detail, WriteResultActivity.class);
		waitFor("saved result", () -> screen(again).contains("更换压缩机后试机正常"));
	}

	@Test
	public void dispatchToAPersonAndThePlanWithItsLines() throws Exception {
		WorkSheetDetailActivity detail = openSheet(openSheets(loginToPortal(0)), 0, "柜式空调KF-72");
		operate(detail, "派工");
		final DispatchpersonDetailCreateActivity create = follow(detail, DispatchpersonDetailCreateActivity.class);
		waitFor("dispatch form", () -> screen(create).contains("服务人员"));
		row(create, "服务人员").performClick();
		ShadowActivity.IntentForResult refer = nextStartedForResult(create, ReferenceSelectActivity.class);
		final ReferenceSelectActivity persons = start(ReferenceSelectActivity.class, refer.intent);
		waitFor("persons", () -> screen(persons).contains("李新"));
		ListView choices = (ListView) persons.findViewById(wa.android.common.R.id.ReferenceSelect_loadlistview);
		for (int i = 0; i < choices.getAdapter().getCount(); i++)
			if (visibleTexts(choices.getAdapter().getView(i, null, choices)).contains("李新"))
				choices.performItemClick(null, i, i);
		shadowOf(create).receiveResult(refer.intent, shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());
		editText(create, "开始时间").setText("16:00");
		create.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor("dispatched", () -> create.isFinishing());

		clickLabel(detail, "派工人员");
		final DispatchpersonListActivity dispatches = follow(detail, DispatchpersonListActivity.class);
		waitFor("dispatches", () -> screen(dispatches).contains("李新"));
		assertTrue(screen(dispatches).containsAll(Arrays.asList("张明", "赵静", "09:00-11:00", "16:00-")));

		((ExpandableListView) dispatches.findViewById(R.id.mbs_bl_listExListView)).getExpandableListAdapter()
				.getGroupView(1, true, null, null).findViewById(R.id.tv_edit).performClick();
		final DispatchpersonDetailActivity plan = follow(dispatches, DispatchpersonDetailActivity.class);
		waitFor("plan", () -> screen(plan).contains("PG0001"));
		assertTrue(screen(plan).containsAll(Arrays.asList("张明", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "工作单明细")));
		row(plan, "工作单明细").performClick();
		final PersoninfoDetailLineListActivity lines = follow(plan, PersoninfoDetailLineListActivity.class);
		waitFor("person's lines", () -> screen(lines).contains("压缩机"));
		clickChild((ExpandableListView) lines.findViewById(R.id.mbs_delbase_listExListView), 0, 1);
		final PersoninfoDetailLineViewActivity line = follow(lines, PersoninfoDetailLineViewActivity.class);
		waitFor("line", () -> screen(line).contains("S001"));
	}

	@Test
	public void newSheetWithALineIsSavedAndShownAndALineEdited() throws Exception {
		WorkSheetListActivity list = openSheets(loginToPortal(0));
		list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(1));
		final WorkSheetAddActivity left = follow(list, WorkSheetAddActivity.class);
		waitFor("new sheet", () -> screen(left).contains("主题"));
		editText(left, "主题").setText("电梯检修-恒远机电");
		// left unsaved, the new sheet is kept and offered again by the next new sheet
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(1));
		final WorkSheetAddActivity add = follow(list, WorkSheetAddActivity.class);
		waitFor("draft offered", () -> screen(add).contains("有上次未保存的内容，是否继续编辑？"));
		((android.app.AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 继续
		waitFor("draft", () -> "电梯检修-恒远机电".equals(editText(add, "主题").getText().toString()));
		editText(add, "客户").setText("恒远机电");
		// a part chosen on the part reference becomes the new sheet's line
		add.findViewById(R.id.addDetaillineBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final ShadowActivity.IntentForResult referring = nextStartedForResult(add, ProductReferActivity.class);
		final ProductReferActivity parts = start(ProductReferActivity.class, referring.intent);
		final ListView partList = (ListView) parts.findViewById(R.id.productsearchable_listview);
		waitFor("parts", () -> rowWith(partList, "扫描仪") != null);
		assertTrue(screen(parts).toString(), screen(parts).containsAll(Arrays.asList("P001", "激光打印机")));
		rowWith(partList, "扫描仪").findViewById(R.id.checkBox).performClick();
		parts.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		waitFor("chosen", () -> parts.isFinishing());
		shadowOf(add).receiveResult(referring.intent, shadowOf(parts).getResultCode(), shadowOf(parts).getResultIntent());
		waitFor("line", () -> screen(add).contains("扫描仪"));
		add.onOptionsItemSelected(shadowOf(add).getOptionsMenu().findItem(R.id.submit_work_sheet));
		chooseMenu("保存");
		final WorkSheetDetailActivity created = follow(add, WorkSheetDetailActivity.class);
		waitFor("saved sheet", () -> screen(created).contains("电梯检修-恒远机电"));
		assertTrue(screen(created).toString(), screen(created).containsAll(Arrays.asList("恒远机电", "扫描仪", "P004", "数量 1")));

		WorkSheetDetailActivity detail = openSheet(list, 0, "柜式空调KF-72");
		operate(detail, "编辑");
		final WorkSheetAddActivity edit = follow(detail, WorkSheetAddActivity.class);
		waitFor("lines", () -> screen(edit).contains("柜式空调KF-72"));
		ListView lines = (ListView) edit.findViewById(R.id.mbs_delbase_listExListView);
		lines.getAdapter().getView(1, null, lines).performClick(); // the first line, after the list's header
		ShadowActivity.IntentForResult started = nextStartedForResult(edit, WorkSheetDetailLineDetailEditActivity.class);
		final WorkSheetDetailLineDetailEditActivity line = start(WorkSheetDetailLineDetailEditActivity.class, started.intent);
		waitFor("line form", () -> screen(line).contains("P001"));
		editText(line, "数量").setText("3");
		line.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		waitFor("line saved", () -> screen(line).contains("保存成功"));

		detail = openSheet(list, 0, "柜式空调KF-72");
		assertTrue(screen(detail).contains("数量 3"));
	}

	@Test
	public void ownSubmittedSheetShowsItsApprovalHistoryAndIsRevoked() throws Exception {
		WorkSheetListActivity list = openSheets(loginToPortal(0));
		final WorkSheetDetailActivity detail = openSheet(list, 2, "年度保养-滨江仓储");
		waitFor("history label", () -> screen(detail).contains("审批历史"));
		clickLabel(detail, "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("2024-05-03 09:30"));
		operate(detail, "撤回");
		waitFor("revoked", () -> screen(detail).contains("撤回成功"));
		final WorkSheetDetailActivity again = openSheet(list, 2, "年度保养-滨江仓储");
		waitFor("labels", () -> screen(again).contains("派工人员"));
		assertFalse(screen(again).contains("审批历史"));
	}

	@Test
	public void serviceTasksListedByTheirEntryAndOneApproved() throws Exception {
		PortalUI portal = openService("AuditWorkFlow");
		final TaskMainActivity tasks = follow(portal, TaskMainActivity.class);
		final ExpandableListView list = (ExpandableListView) tasks.findViewById(wa.android.u8.mtr.R.id.taskMain_taskListExListView);
		// the service product's unhandled tasks alone (a group and its work sheet, part request and consumption)
		waitFor("service tasks", () -> rows(tasks) == 4);
		assertTrue(screen(tasks).containsAll(Arrays.asList("张明的工作单", "张明的配件申请")));
		clickChild(list, 0, 1);
		final TaskDetailActivity task = follow(tasks, TaskDetailActivity.class);
		waitFor("bill", () -> screen(task).containsAll(Arrays.asList("PA0003", "C3001")));
		task.findViewById(wa.android.u8.mtr.R.id.taskDetail_bottom_firstBtn).performClick(); // 同意
		idle();
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		waitFor("approved", () -> screen(task).contains("审批成功"));
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		shadowOf(tasks).receiveResult(nextStartedForResult(tasks, TaskDetailActivity.class).intent,
				shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
		waitFor("handled", () -> rows(tasks) == 3 && !screen(tasks).contains("张明的配件申请"));
	}
}
