package wa.android.mobileservice.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.activity.MapViewActivity;

import galnovex.u8.ma.mobileservice.R;

/** Work sheets (the service product's Worksheet key): list, detail, new sheet, dispatch, evaluation, result, map. */
public class WorkSheetTest extends ServiceTestBase {

	private WorkSheetListActivity openList() throws Exception {
		final WorkSheetListActivity list = follow(openService("Worksheet"), WorkSheetListActivity.class);
		waitFor("sheets", () -> screen(list).contains("GD0001"));
		return list;
	}

	/** The sheet at the row of the list, once its fields (the text) show. */
	private WorkSheetDetailActivity openSheet(WorkSheetListActivity list, int row, String text) {
		clickChild((ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView), 0, row);
		final WorkSheetDetailActivity detail = follow(list, WorkSheetDetailActivity.class);
		waitFor("sheet", () -> screen(detail).contains(text));
		return detail;
	}

	private static int count(ExpandableListView rows) {
		int count = 0;
		for (int g = 0; g < rows.getExpandableListAdapter().getGroupCount(); g++)
			count += rows.getExpandableListAdapter().getChildrenCount(g);
		return count;
	}

	@Test
	public void listSearchesAndLoadsMorePages() throws Exception {
		final WorkSheetListActivity list = openList();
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
		WorkSheetDetailActivity detail = openSheet(openList(), 0, "柜式空调KF-72");
		assertTrue(screen(detail).containsAll(Arrays.asList("GD0001", "华东贸易", "柜式空调KF-72", "压缩机", "上门检修",
				"派工人员", "配件申请")));
		row(detail, "服务地址").performClick();
		final MapViewActivity map = follow(detail, MapViewActivity.class);
		LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(31.21, centre.latitude, 1e-4);
		assertEquals(121.41, centre.longitude, 1e-4);
		assertTrue(screen(map).contains("上海市浦东新区张江路100号"));
	}
}
