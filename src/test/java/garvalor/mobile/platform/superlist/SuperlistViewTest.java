package garvalor.mobile.platform.superlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SuperlistViewTest {
	private final List<String> events = new ArrayList<String>();
	private SuperlistView list;
	private List<SuperListColumn> columns;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new SuperlistView(activity);
		list.setListener(new SuperListListener() {
			@Override
			public void onClickAtCell(int row, int column) {
				events.add("click " + row + "," + column);
			}

			@Override
			public void formatCell(int row, int column, SuperListFormattedCell cell) {
			}

			@Override
			public void sortSuperList(SuperlistView view, int column, SuperListColumn.UFBISortOrder order) {
				events.add("sort " + column + " " + order);
			}
		});
		columns = Arrays.asList(
				new SuperListColumn("Name", SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT, 150),
				new SuperListColumn("Qty", SuperListColumn.UFBIDataType.TYPE_NUMBER, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, 150),
				new SuperListColumn("Sum", SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, 0));
		List<List<String>> data = new ArrayList<List<String>>();
		data.add(Arrays.asList("pear", "10", "b"));
		data.add(Arrays.asList("apple", "9", "c"));
		data.add(Arrays.asList("fig", "100", "a"));
		list.setData(columns, data);
		layout();
	}

	private void layout() {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void touch(View cell, int action, long downTime) {
		float x = 10, y = 10;
		for (View view = cell; view != list; view = (View) view.getParent()) {
			x += view.getLeft() - view.getScrollX();
			y += view.getTop() - view.getScrollY();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private void tap(View cell) {
		long down = SystemClock.uptimeMillis();
		touch(cell, MotionEvent.ACTION_DOWN, down);
		touch(cell, MotionEvent.ACTION_UP, down);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/** Long-presses a header cell and picks an entry of the sort dialog it opens. */
	private void sortBy(int column, int dialogItem) {
		View header = list.getHeaderView().getCellViews().get(column);
		long down = SystemClock.uptimeMillis();
		touch(header, MotionEvent.ACTION_DOWN, down);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		touch(header, MotionEvent.ACTION_UP, down);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(dialogItem);
		layout();
	}

	private List<String> column(int column) {
		List<String> values = new ArrayList<String>();
		for (int row = 0; row < list.getBodyView().getAdapter().getCount(); row++)
			values.add(((List<CellData>) list.getBodyView().getAdapter().getItem(row)).get(column).getValue());
		return values;
	}

	@Test
	public void listLaysOutColumnsFromDataSortsOnLongPressedHeaderAndReportsTappedCells() {
		List<SuperListCellView> header = list.getHeaderView().getCellViews();
		assertEquals(3, header.size());
		assertEquals("Sum", header.get(2).getCell().getValue());
		assertEquals(138, header.get(2).getLayoutParams().width);
		assertEquals(Arrays.asList("pear", "apple", "fig"), column(0));

		tap(((ColumnLayout) list.getBodyView().getChildAt(1)).getCellViews().get(1));
		assertEquals(Arrays.asList("click 1,1"), events);

		sortBy(1, 0);
		assertEquals(Arrays.asList("9", "10", "100"), column(1));
	}

	@Test
	public void sortOrdersTextNumbersAndOriginOrManualSortByListener() {
		sortBy(2, 1);
		assertEquals(Arrays.asList("c", "b", "a"), column(2));
		sortBy(1, 1);
		assertEquals(Arrays.asList("100", "10", "9"), column(1));
		sortBy(1, 2);
		assertEquals(Arrays.asList("pear", "apple", "fig"), column(0));

		list.setSortType(SuperListColumn.UFBISortType.SORT_MANUAL);
		sortBy(1, 0);
		assertEquals(Arrays.asList("sort 1 ORDER_ASC"), events);
		assertEquals(Arrays.asList("pear", "apple", "fig"), column(0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textWiderThanItsColumnIsCutShortAndDrawn() throws Exception {
		list.setData(columns, Arrays.asList(Arrays.asList("Northern regional distribution warehouse", "10", "b")));
		layout();
		final View cell = ((ColumnLayout) list.getBodyView().getChildAt(0)).getCellViews().get(0);
		FutureTask<Void> draw = new FutureTask<Void>(() -> cell.draw(new Canvas(Bitmap.createBitmap(150, 60, Bitmap.Config.ARGB_8888))), null);
		Thread drawing = new Thread(draw);
		drawing.setDaemon(true);
		drawing.start();
		draw.get(20, TimeUnit.SECONDS);
	}

	@Test
	public void emptyDataIsRefusedAndTheRowsStay() {
		list.setData(columns, new ArrayList<List<String>>());
		assertEquals(Arrays.asList("pear", "apple", "fig"), column(0));
	}

	@Test
	public void expandedFirstColumnKeepsItsWidthThroughLayout() {
		list.expandColumn(0);
		layout();
		assertEquals(480, list.getHeaderView().getCellViews().get(0).getLayoutParams().width);
	}
}
