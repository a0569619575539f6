package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.moduleconfig.ModuleConfigActivity;
import com.brinemex.u8ma.moduleconfig.ModuleConfigListAdapter;
import com.brinemex.u8ma.portal.PortalUI;
import com.brinemex.u8ma.view.ModuleItem;
import com.brinemex.u8ma.view.WidgetItem;
import com.brinemex.u8ma.workbench.MAModuleGridViewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;

public class PortalTest extends PortalTestBase {

	private static List<String> moduleNames(PortalUI portal) {
		List<String> names = new ArrayList<String>();
		for (Object item : adapter(portal).getItems())
			names.add(((ModuleItem) item).getName());
		return names;
	}

	private static MAModuleGridViewAdapter adapter(PortalUI portal) {
		return (MAModuleGridViewAdapter) ((GridView) portal.findViewById(R.id.moduleGrid)).getAdapter();
	}

	/** The workbench shows the user's modules in the server's order, iconed by image key, then "更多", and the widgets. */
	@Test
	public void workbenchShowsServersModulesAndWidgets() {
		PortalUI portal = loginToPortal(0);
		assertEquals(Arrays.asList("待办任务", "消息", "客户", "联系人", "商机", "销售订单", "签到", "报销", "更多"), moduleNames(portal));
		ModuleItem task = (ModuleItem) adapter(portal).getItems().get(0);
		assertTrue(task.getImage() instanceof LayerDrawable);
		GridView widgets = (GridView) portal.findViewById(R.id.widgetGrid);
		assertEquals(View.VISIBLE, widgets.getVisibility());
		assertEquals("待审任务", ((WidgetItem) widgets.getAdapter().getItem(0)).getName());
		// 今日行动 (the CRM product's ActionWidgetLoader) counts today's activities
		final WidgetItem today = (WidgetItem) widgets.getAdapter().getItem(1);
		assertEquals("今日行动", today.getName());
		waitFor("today's activities", () -> visibleTexts(today.getView()).contains("2"));
		assertTrue(screen(portal).contains("工作"));
	}

	/** Opening a module asks the server for the licence, which refuses; the refusal shows. */
	@Test
	public void openingModuleShowsLicenceRefusal() {
		PortalUI portal = loginToPortal(0);
		GridView grid = (GridView) portal.findViewById(R.id.moduleGrid);
		grid.performItemClick(null, 2, 2);
		String refusal = "未获得该产品的移动应用许可，请联系系统管理员购买并分配许可。";
		waitFor("licence refusal", () -> screen(portal).contains(refusal));
		assertTrue(screen(portal).contains("许可验证错误"));
		Module module = (Module) ((ModuleItem) adapter(portal).getItems().get(2)).getTag();
		assertTrue(App.productManager().getProducts().get(module.getAppId()).isPermissionChecked());
	}

	/** The figure that the workbench's module of the name shows (its badge), "" when it shows none. */
	private static String figure(PortalUI portal, String name) {
		GridView grid = (GridView) portal.findViewById(R.id.moduleGrid);
		TextView badge = (TextView) adapter(portal).getView(moduleNames(portal).indexOf(name), null, grid).findViewById(R.id.info_point_img);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Adds the product's module to the workbench through 更多 (the module configuration). */
	private static void addModule(PortalUI portal, String product, String module) {
		GridView grid = (GridView) portal.findViewById(R.id.moduleGrid);
		grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
		ShadowActivity.IntentForResult forResult = nextStartedForResult(portal, ModuleConfigActivity.class);
		final ModuleConfigActivity config = start(ModuleConfigActivity.class, forResult.intent);
		final ExpandableListView list = (ExpandableListView) config.findViewById(R.id.moduleList);
		waitFor("product list", () -> list.getExpandableListAdapter() != null);
		ModuleConfigListAdapter products = (ModuleConfigListAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < products.getGroupCount(); g++)
			for (int c = 0; product.equals(((ModuleConfigListAdapter.ModuleConfigItem) products.getGroup(g)).name) && c < products.getChildrenCount(g); c++) {
				View item = products.getChildView(g, c, false, null, list);
				if (visibleTexts(item).contains(module))
					item.findViewById(R.id.checkbox).performClick();
			}
		shadowOf(config).clickMenuItem(R.id.action_save);
		waitFor("saved", config::isFinishing);
		shadowOf(portal).receiveResult(forResult.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
		backOnWorkbench(portal);
	}

	/** The user comes back to the workbench from a screen that it started: the portal resumes. */
	private static void backOnWorkbench(PortalUI portal) {
		new Instrumentation().callActivityOnPause(portal);
		new Instrumentation().callActivityOnResume(portal);
		idle();
	}

	/** An attendance task approved, the workbench's 待办任务 figure (the waiting tasks) and 考勤审批's (attendance's) drop by one. */
	@Test
	public void taskFiguresDropByOneAfterAnApproval() throws Exception {
		final PortalUI portal = loginToPortal(0);
		addModule(portal, "移动考勤", "考勤审批");
		waitFor("figures", () -> !figure(portal, "待办任务").isEmpty() && !figure(portal, "考勤审批").isEmpty());
		final int tasks = Integer.parseInt(figure(portal, "待办任务")), attendance = Integer.parseInt(figure(portal, "考勤审批"));

		final TaskMainActivity list = follow(openModule(portal, "HRATTENDANCE140122C", "CheckTask"), TaskMainActivity.class);
		waitFor("attendance tasks", () -> screen(list).contains("李新的请假单"));
		clickChild((ExpandableListView) list.findViewById(wa.android.u8.mtr.R.id.taskMain_taskListExListView), 0, 0);
		final TaskDetailActivity task = follow(list, TaskDetailActivity.class);
		waitFor("bill", () -> screen(task).contains("单据号"));
		task.findViewById(wa.android.u8.mtr.R.id.taskDetail_bottom_firstBtn).performClick(); // 同意
		idle();
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		waitFor("approved", () -> screen(task).contains("审批成功"));

		backOnWorkbench(portal);
		waitFor("figures less one", () -> figure(portal, "待办任务").equals(String.valueOf(tasks - 1))
				&& figure(portal, "考勤审批").equals(String.valueOf(attendance - 1)));
	}
}
