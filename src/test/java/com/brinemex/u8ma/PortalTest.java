package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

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
}
