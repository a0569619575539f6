package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.moduleconfig.ModuleConfigActivity;
import com.brinemex.u8ma.moduleconfig.ModuleConfigListAdapter;
import com.brinemex.u8ma.portal.PortalUI;
import com.brinemex.u8ma.view.ModuleItem;
import com.brinemex.u8ma.workbench.MAModuleGridViewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleConfigTest extends PortalTestBase {

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (Object item : ((MAModuleGridViewAdapter) grid.getAdapter()).getItems())
			names.add(((ModuleItem) item).getName());
		return names;
	}

	/** "更多" lists the products' other modules grouped by product; a chosen one is saved and shows on the workbench. */
	@Test
	public void showModuleFromConfiguration() {
		final PortalUI portal = loginToPortal(0);
		GridView grid = (GridView) portal.findViewById(R.id.moduleGrid);
		grid.performItemClick(null, 8, 8);
		ShadowActivity.IntentForResult forResult = nextStartedForResult(portal, ModuleConfigActivity.class);
		final ModuleConfigActivity config = start(ModuleConfigActivity.class, forResult.intent);
		final ExpandableListView list = (ExpandableListView) config.findViewById(R.id.moduleList);
		waitFor("product list", () -> list.getExpandableListAdapter() != null);
		ModuleConfigListAdapter adapter = (ModuleConfigListAdapter) list.getExpandableListAdapter();
		int crm = -1;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if ("客户关系管理".equals(((ModuleConfigListAdapter.ModuleConfigItem) adapter.getGroup(i)).name))
				crm = i;
		}
		assertEquals(10, adapter.getChildrenCount(crm)); // Lead, KPI, the seven modules of CRM part 2 and Receipt (sales)
		list.expandGroup(crm);
		View lead = adapter.getChildView(crm, 0, false, null, list);
		assertTrue(visibleTexts(lead).contains("线索"));
		lead.findViewById(R.id.checkbox).performClick();
		shadowOf(config).clickMenuItem(R.id.action_save);
		waitFor("saved", config::isFinishing);
		shadowOf(portal).receiveResult(forResult.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		grid = (GridView) portal.findViewById(R.id.moduleGrid);
		assertEquals(Arrays.asList("待办任务", "消息", "客户", "联系人", "商机", "销售订单", "签到", "报销", "线索", "更多"), names(grid));
	}

	/** In edit mode a module is removed and two are swapped by dragging; "完成" saves the new workbench. */
	@Test
	public void hideAndReorderModules() {
		final PortalUI portal = loginToPortal(0);
		final GridView grid = (GridView) portal.findViewById(R.id.moduleGrid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		View panel = portal.findViewById(R.id.configPanel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		MAModuleGridViewAdapter adapter = (MAModuleGridViewAdapter) grid.getAdapter();
		adapter.getView(1, null, grid).findViewById(R.id.imageview_delete).performClick();
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		View first = grid.getChildAt(0), second = grid.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5, 0));
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, second.getLeft() + 5, second.getTop() + 5, 0));
		grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, second.getLeft() + 5, second.getTop() + 5, 0));
		panel.findViewById(R.id.buttonOk).performClick();
		waitFor("saved", () -> portal.findViewById(R.id.configPanel).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("客户", "待办任务", "联系人", "商机", "销售订单", "签到", "报销", "更多"),
				names((GridView) portal.findViewById(R.id.moduleGrid)));
		assertEquals("Account", App.context().getSession().getUser().getModules().get(0).getKey());
	}
}
