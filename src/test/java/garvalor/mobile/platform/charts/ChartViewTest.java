package garvalor.mobile.platform.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import garvalor.mobile.platform.charts.RecordingGraphics.Shape;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.PaletteRepository;
import garvalor.mobile.platform.charts.axes.AxisGridValues;
import garvalor.mobile.platform.charts.axes.AxisLabelMode;
import garvalor.mobile.platform.charts.axes.AxisMapping;
import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.internal.IntervalIterator;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.charts.seriesview.AnimatedPieSeriesView;
import garvalor.mobile.platform.charts.seriesview.AnimationPieView;
import garvalor.mobile.platform.charts.seriesview.AreaSeriesView;
import garvalor.mobile.platform.charts.seriesview.BarSeriesView;
import garvalor.mobile.platform.charts.seriesview.PieSeriesView;
import garvalor.mobile.platform.charts.seriesview.PointSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesViewFactory;
import garvalor.mobile.platform.charts.utils.DateTime;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {
	private static final String[] ARGUMENTS = { "A", "B", "C", "D" };

	/** A chart view holding one series per values array, named S0, S1... with arguments A, B... */
	private static ChartView chart(SeriesViewType type, double[]... values) {
		ChartView view = new ChartView(RuntimeEnvironment.getApplication());
		for (int s = 0; s < values.length; s++) {
			Series series = new Series("S" + s, type);
			for (int p = 0; p < values[s].length; p++)
				series.getPoints().add(new SeriesPoint(ARGUMENTS[p], new double[] { values[s][p], p + 1 }));
			view.getChart().getDataSeries().add(series);
		}
		return view;
	}

	/** Lays the chart out in 400x300 as its draw view does, and records the drawing. */
	private static RecordingGraphics draw(ChartView view) {
		RecordingGraphics graphics = new RecordingGraphics(view);
		view.getChart().createDrawCommand(new RectF(0, 0, 400, 300)).execute(graphics);
		return graphics;
	}

	private static int color(int series) {
		return PaletteRepository.getDefaultPalette().getPaletteItem(series).color().getRGB() & 0xFFFFFF;
	}

	/** Shapes of a kind in the colour (any alpha) of palette entry, inside the plot area. */
	private static List<Shape> inPlot(ChartView view, RecordingGraphics graphics, String kind, int entry) {
		RectF plot = new RectF(view.getChart().getPlot().getSeriesBounds());
		plot.inset(-1, -1);
		List<Shape> result = new ArrayList<Shape>();
		for (Shape shape : graphics.of(kind))
			if ((shape.color & 0xFFFFFF) == color(entry) && plot.contains(shape.bounds))
				result.add(shape);
		return result;
	}

	@Test
	public void barsStandSideBySideOrStackedUnderTitleAxesAndLegend() {
		ChartView view = chart(SeriesViewType.Bar, new double[] { 3, 5, 2 }, new double[] { 4, 5, 2 });
		view.getChart().getTitles().add(new ChartTitle("Sales", DockStyle.Top));
		RecordingGraphics graphics = draw(view);
		List<Shape> s0 = inPlot(view, graphics, "fill", 0), s1 = inPlot(view, graphics, "fill", 1);
		assertEquals(3, s0.size());
		assertEquals(5 / 3f, s0.get(1).bounds.height() / s0.get(0).bounds.height(), 0.01);
		assertEquals(s0.get(0).bounds.bottom, s1.get(0).bounds.bottom, 0.01);
		assertTrue(s0.get(0).bounds.right <= s1.get(0).bounds.left + 0.01);
		assertTrue(graphics.texts().containsAll(Arrays.asList("Sales", "A", "B", "C", "S0", "S1")));

		view = chart(SeriesViewType.StackedBar, new double[] { 3, 5, 2 }, new double[] { 4, 5, 2 });
		graphics = draw(view);
		s0 = inPlot(view, graphics, "fill", 0);
		s1 = inPlot(view, graphics, "fill", 1);
		assertEquals(s0.get(0).bounds.top, s1.get(0).bounds.bottom, 0.01);
		assertEquals(s0.get(0).bounds.left, s1.get(0).bounds.left, 0.01);
		assertEquals(4 / 3f, s1.get(0).bounds.height() / s0.get(0).bounds.height(), 0.01);
	}

	@Test
	public void addingAnItemReportsTheIndexItTook() {
		final List<Integer> indexes = new ArrayList<Integer>();
		ChartCollection<String> items = new ChartCollection<String>() {
			@Override
			protected void onItemChanged(String newItem, String oldItem, int index) {
				indexes.add(index);
			}
		};
		items.add("A");
		items.add("B");
		items.remove("B");
		assertEquals(Arrays.asList(0, 1, 1), indexes);
	}

	@Test
	public void hitTestAlongOneAxisKeepsTheNearestPoint() {
		ChartView view = chart(SeriesViewType.Point, new double[] { 3, 5, 2 });
		draw(view);
		List<SeriesPoint> points = view.getChart().getDataSeries().get(0).getPoints();
		ChartPlot plot = view.getChart().getPlot();
		plot.regions = new LinkedHashMap<RectF, Object>();
		plot.regions.put(new RectF(100, 0, 110, 10), points.get(0));
		plot.regions.put(new RectF(100, 0, 200, 10), points.get(1));
		plot.regions.put(new RectF(100, 0, 140, 10), points.get(2));
		assertEquals("A", view.getChart().bestMatchPointInSeries(null, 105, Float.MAX_VALUE).getArgument());
	}

	@Test
	public void hybridAxisLabelsStartAtTheFirstPoint() {
		ChartView view = chart(SeriesViewType.Line, new double[] { 3, 5, 2 });
		AxisX axis = ((XYPlot) view.getChart().getPlot()).getAxisX();
		axis.getLabel().setLabelMode(AxisLabelMode.Hybrid);
		draw(view);
		assertEquals(Double.valueOf(0), new AxisGridValues(axis).getValues().get(0));
	}

	@Test
	public void textFontKeepsBoldItalicAndUnderline() {
		DrawFont description = new DrawFont("sans-serif", 10);
		description.setBold(true);
		description.setItalic(true);
		description.setUnderline(true);
		Paint paint = ChartFont.fromUIFont(description, null).getPaint();
		assertEquals(Typeface.BOLD_ITALIC, paint.getTypeface().getStyle());
		assertTrue(paint.isUnderlineText());
	}

	@Test
	public void aCopiedSeriesKeepsItsNameViewPointsLegendAndStack() {
		Series series = new Series("Sales", SeriesViewType.Line);
		series.getPoints().addPoint("A", 3);
		series.setLegendText("Sold");
		series.setShowInLegend(false);
		series.setStackGroup("north");
		Series copy = (Series) series.clone();
		assertEquals("Sales", copy.getName());
		assertEquals(SeriesViewType.Line, copy.getViewType());
		assertEquals(1, copy.getPoints().size());
		assertEquals("A", copy.getPoints().get(0).getArgument());
		assertEquals(3, copy.getPoints().get(0).valueAt(0), 0);
		assertEquals(copy, copy.getPoints().get(0).getSeriesBase());
		assertEquals(series, series.getPoints().get(0).getSeriesBase());
		assertEquals("Sold", copy.getLegendText());
		assertFalse(copy.isShowInLegend());
		assertEquals("north", copy.getStackGroup());
	}

	@Test
	public void linesJoinThePointsAndAreasFillDownToZeroOrTheSeriesBelow() {
		ChartView view = chart(SeriesViewType.Line, new double[] { 3, 5, 2 }, new double[] { 4, 1, 2 });
		RecordingGraphics graphics = draw(view);
		List<Shape> segments = inPlot(view, graphics, "line", 1);
		assertEquals(2, segments.size());
		assertEquals(3, inPlot(view, graphics, "fill", 1).size());

		view = chart(SeriesViewType.Area, new double[] { 3, 5, 2 });
		graphics = draw(view);
		List<Shape> fills = inPlot(view, graphics, "fill", 0);
		RectF area = fills.get(0).bounds;
		assertEquals(view.getChart().getPlot().getSeriesBounds().bottom, area.bottom, 0.5);
		assertEquals(fills.get(2).bounds.centerY(), area.top, 0.5);

		view = chart(SeriesViewType.StackedArea, new double[] { 3, 5, 2 }, new double[] { 3, 1, 2 });
		graphics = draw(view);
		List<Shape> below = inPlot(view, graphics, "fill", 0), above = inPlot(view, graphics, "fill", 1);
		float zero = view.getChart().getPlot().getSeriesBounds().bottom;
		assertEquals(below.get(3).bounds.centerY(), above.get(0).bounds.bottom, 0.5);
		assertEquals(2, (zero - above.get(1).bounds.centerY()) / (zero - below.get(1).bounds.centerY()), 0.01);
	}

	@Test
	public void pointsGetMarkersAndBubblesGrowWithTheirWeight() {
		ChartView view = chart(SeriesViewType.Point, new double[] { 3, 5, 2 });
		RecordingGraphics graphics = draw(view);
		List<Shape> markers = inPlot(view, graphics, "fill", 0);
		assertEquals(3, markers.size());
		assertEquals(12, markers.get(0).bounds.width(), 0.01);
		assertTrue(markers.get(1).bounds.centerY() < markers.get(0).bounds.centerY());

		view = chart(SeriesViewType.Bubble, new double[] { 3, 5, 2 });
		graphics = draw(view);
		List<Shape> bubbles = inPlot(view, graphics, "fill", 0);
		assertEquals(3, bubbles.size());
		assertTrue(bubbles.get(0).bounds.width() < bubbles.get(1).bounds.width());
		assertTrue(bubbles.get(1).bounds.width() < bubbles.get(2).bounds.width());
	}

	@Test
	public void pieSeriesOpensOneAnimatedPieOverThePlot() {
		ChartView view = chart(SeriesViewType.Pie, new double[] { 30, 20, 50 });
		draw(view);
		draw(view);
		assertEquals(2, view.getChildCount());
		AnimationPieView pie = (AnimationPieView) view.getChildAt(1);
		RectF plot = view.getChart().getPlot().getSeriesBounds();
		int side = (int) Math.min(plot.width(), plot.height());
		assertEquals(side, pie.getLayoutParams().width);
		assertEquals(side, pie.getLayoutParams().height);
	}

	@Test
	public void funnelAndPyramidStackOneColouredSegmentPerPoint() {
		ChartView view = chart(SeriesViewType.Funnel, new double[] { 30, 20, 50 });
		RecordingGraphics graphics = draw(view);
		RectF plot = view.getChart().getPlot().getSeriesBounds();
		RectF[] segments = new RectF[3];
		for (int p = 0; p < 3; p++) {
			segments[p] = inPlot(view, graphics, "fill", p).get(0).bounds;
			assertEquals(new double[] { 0.3, 0.2, 0.5 }[p], segments[p].height() / plot.height(), 0.01);
		}
		assertEquals(segments[0].bottom, segments[1].top, 0.01);
		assertTrue(segments[1].width() < segments[0].width());

		view = chart(SeriesViewType.Pyramid, new double[] { 30, 20, 50 });
		graphics = draw(view);
		plot = view.getChart().getPlot().getSeriesBounds();
		RectF top = inPlot(view, graphics, "fill", 0).get(0).bounds;
		RectF bottom = inPlot(view, graphics, "fill", 2).get(0).bounds;
		assertEquals(plot.top, top.top, 0.01);
		assertEquals(plot.bottom, bottom.bottom, 0.01);
		assertEquals(plot.width(), bottom.width(), 0.01);
		assertTrue(top.width() < bottom.width());
	}

	@Test
	public void radarPlacesPointsAroundTheCentreByValue() {
		ChartView view = chart(SeriesViewType.RadarLine, new double[] { 4, 4, 2, 4 });
		RecordingGraphics graphics = draw(view);
		RectF plot = view.getChart().getPlot().getSeriesBounds();
		List<Shape> markers = inPlot(view, graphics, "fill", 0);
		assertEquals(4, markers.size());
		float[] distance = new float[4];
		for (int p = 0; p < 4; p++)
			distance[p] = (float) Math.hypot(markers.get(p).bounds.centerX() - plot.centerX(),
					markers.get(p).bounds.centerY() - plot.centerY());
		assertEquals(distance[0], distance[1], 0.5);
		assertEquals(distance[0] / 2, distance[2], 0.5);
		assertEquals(4, inPlot(view, graphics, "line", 0).size());
		assertTrue(graphics.texts().containsAll(Arrays.asList("A", "B", "C", "D")));

		view = chart(SeriesViewType.RadarArea, new double[] { 4, 4, 2, 4 });
		graphics = draw(view);
		assertEquals(5, inPlot(view, graphics, "fill", 0).size());
	}

	private static List<Double> gridValues(ChartView view) {
		List<Double> values = new ArrayList<Double>();
		IntervalIterator iterator = ((XYPlot) view.getChart().getPlot()).getAxisY().getAxisMapping().createIterator();
		do
			values.add(iterator.current());
		while (iterator.next());
		return values;
	}

	@Test
	public void valueAxisRoundsOutToNiceStepsAroundTheData() {
		ChartView view = chart(SeriesViewType.Line, new double[] { 0, 1234 });
		draw(view);
		assertEquals(Arrays.asList(0d, 200d, 400d, 600d, 800d, 1000d, 1200d, 1400d), gridValues(view));
		AxisMapping mapping = ((XYPlot) view.getChart().getPlot()).getAxisY().getAxisMapping();
		assertEquals(1234 / 1400f, mapping.valueToCoefficient(1234), 1e-6);

		view = chart(SeriesViewType.Bar, new double[] { -30, 70 });
		draw(view);
		mapping = ((XYPlot) view.getChart().getPlot()).getAxisY().getAxisMapping();
		assertEquals(0, mapping.valueToCoefficient(-30), 1e-6);
		assertEquals(1, mapping.valueToCoefficient(80), 1e-6);
		assertEquals(Arrays.asList(-20d, 0d, 20d, 40d, 60d, 80d), gridValues(view));
	}

	@Test
	public void stackedSeriesStackOnlyOnEarlierValuesOfTheSameSign() {
		ChartView view = chart(SeriesViewType.StackedBar, new double[] { 3, -2 }, new double[] { -1, 4 },
				new double[] { 2, -3 });
		RecordingGraphics graphics = draw(view);
		List<Shape> s0 = inPlot(view, graphics, "fill", 0), s1 = inPlot(view, graphics, "fill", 1),
				s2 = inPlot(view, graphics, "fill", 2);
		assertEquals(s0.get(0).bounds.bottom, s1.get(0).bounds.top, 0.01);
		assertEquals(s0.get(0).bounds.top, s2.get(0).bounds.bottom, 0.01);
		assertEquals(s0.get(1).bounds.top, s1.get(1).bounds.bottom, 0.01);
		assertEquals(s0.get(1).bounds.bottom, s2.get(1).bounds.top, 0.01);
		assertEquals(-5, view.getChart().getDataSeries().get(2).getYRange().min, 0);
		assertEquals(5, view.getChart().getDataSeries().get(2).getYRange().max, 0);
	}

	/** Fills in the colour of palette entry to the right of the plot, where the legend is docked. */
	private static int legendEntries(ChartView view, RecordingGraphics graphics, int entry) {
		int entries = 0;
		for (Shape shape : graphics.of("fill"))
			if ((shape.color & 0xFFFFFF) == color(entry) && shape.bounds.left > view.getChart().getPlot().getSeriesBounds().right)
				entries++;
		return entries;
	}

	@Test
	public void legendListsShownSeriesOrEachPointAndTakesRoomFromThePlot() {
		ChartView view = chart(SeriesViewType.Line, new double[] { 3, 5 }, new double[] { 4, 1 });
		view.getChart().getDataSeries().get(1).setShowInLegend(false);
		RecordingGraphics graphics = draw(view);
		assertEquals(Arrays.asList(1, 0), Arrays.asList(legendEntries(view, graphics, 0), legendEntries(view, graphics, 1)));
		assertTrue(graphics.texts().contains("S0"));
		assertFalse(graphics.texts().contains("S1"));
		float withLegend = view.getChart().getPlot().getSeriesBounds().right;
		view.getChart().getLegend().setVisible(false);
		draw(view);
		assertTrue(view.getChart().getPlot().getSeriesBounds().right > withLegend);

		view = chart(SeriesViewType.Funnel, new double[] { 30, 20, 50 });
		graphics = draw(view);
		for (int p = 0; p < 3; p++)
			assertEquals(1, legendEntries(view, graphics, p));
	}

	@Test
	public void pieViewDrawsAndLeavesTheCanvasAsItFoundIt() {
		ChartView view = chart(SeriesViewType.Pie, new double[] { 30, 20, 50 });
		draw(view);
		AnimationPieView pie = (AnimationPieView) view.getChildAt(1);
		pie.layout(0, 0, 200, 200);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		pie.draw(canvas);
		pie.draw(canvas);
		assertEquals(1, canvas.getSaveCount());
	}

	@Test
	public void plainPieDrawsOneSectorPerPointAndItsLegend() {
		SeriesViewFactory.getInstance().registerSeriesView(SeriesViewType.Pie, PieSeriesView.class);
		try {
			ChartView view = chart(SeriesViewType.Pie, new double[] { 30, 20, 50 });
			RecordingGraphics graphics = draw(view);
			for (int p = 0; p < 3; p++) {
				assertEquals(1, inPlot(view, graphics, "fill", p).size());
				assertEquals(1, legendEntries(view, graphics, p));
			}
		} finally {
			SeriesViewFactory.getInstance().registerSeriesView(SeriesViewType.Pie, AnimatedPieSeriesView.class);
		}
	}

	@Test
	public void daysInMonthCountsFebruaryOfLeapYears() {
		assertEquals(31, DateTime.getDaysInMonth(2023, 1));
		assertEquals(28, DateTime.getDaysInMonth(2023, 2));
		assertEquals(29, DateTime.getDaysInMonth(2024, 2));
		assertEquals(30, DateTime.getDaysInMonth(2024, 4));
		assertEquals(31, DateTime.getDaysInMonth(2024, 12));
	}

	@Test
	public void anExplicitBorderColorDrawsTheBorders() {
		final int red = 0xFFFF0000;
		ChartView view = chart(SeriesViewType.Area, new double[] { 3, 5, 2 });
		BorderStyle border = ((AreaSeriesView) view.getChart().getDataSeries().get(0).getSeriesView()).getBorderStyle();
		border.setVisible(true);
		border.setColor(DrawColor.colorFromARGB(red));
		final List<Integer> colors = new ArrayList<Integer>();
		for (Shape shape : draw(view).of("line"))
			colors.add(shape.color);
		assertTrue(colors.toString(), colors.contains(red));

		view = chart(SeriesViewType.Bar, new double[] { 3, 5, 2 });
		((BarSeriesView) view.getChart().getDataSeries().get(0).getSeriesView()).getBorderStyle().setColor(DrawColor.colorFromARGB(red));
		int bars = 0;
		for (Shape shape : draw(view).of("frame"))
			if (shape.color == red && shape.bounds.right < view.getChart().getPlot().getSeriesBounds().right)
				bars++;
		assertEquals(3, bars);

		view = chart(SeriesViewType.Point, new double[] { 3, 5, 2 });
		border = ((PointSeriesView) view.getChart().getDataSeries().get(0).getSeriesView()).getMarker().getBorderStyle();
		border.setVisible(true);
		border.setColor(DrawColor.colorFromARGB(red));
		colors.clear();
		view.getChart().createDrawCommand(new RectF(0, 0, 400, 300)).execute(new RecordingGraphics(view) {
			@Override
			public void drawPath(Path path, ChartBrush brush, ChartPen pen) {
				colors.add(pen.getColor().getRGB());
			}
		});
		assertTrue(colors.toString(), colors.contains(red));
	}

	@Test
	public void pointValuesFollowTheValuePrecision() {
		ChartView view = chart(SeriesViewType.Bar, new double[] { 3.14159 });
		Series series = view.getChart().getDataSeries().get(0);
		SeriesPointLabelOptions options = (SeriesPointLabelOptions) series.getPointLabelOptions();
		assertEquals(String.format("%.2f", 3.14159), options.getPointValueAsString(series.getActualPoints().get(0)));
		options.getValueNumericOptions().setPrecision(4);
		assertEquals(String.format("%.4f", 3.14159), options.getPointValueAsString(series.getActualPoints().get(0)));
	}

	@Test
	public void removingSeveralItemsReportsOnlyThoseRemovedAtTheirIndexes() {
		final List<String> removed = new ArrayList<String>();
		final ChartCollection<String> items = new ChartCollection<String>() {
			@Override
			protected void onItemChanged(String newItem, String oldItem, int index) {
				if (oldItem != null && !contains(oldItem))
					removed.add(oldItem + index);
			}
		};
		items.add("A");
		items.add("B");
		items.add("C");
		items.removeAll(Arrays.asList("C", "X"));
		assertEquals(Arrays.asList("C2"), removed);
	}

	@Test
	public void pointsAddedTogetherAtAnIndexAreDrawn() {
		ChartView view = chart(SeriesViewType.Bar, new double[] { 3, 5 });
		view.getChart().getDataSeries().get(0).getPoints().addAll(0, Arrays.asList(new SeriesPoint("Z", new double[] { 4, 1 })));
		RecordingGraphics graphics = draw(view);
		assertEquals(3, inPlot(view, graphics, "fill", 0).size());
		assertTrue(graphics.texts().contains("Z"));
	}

	private static void touch(ChartView view, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	@Test
	public void aChartWithoutSeriesDrawsEmptyAndTakesTaps() {
		ChartView view = chart(SeriesViewType.Line);
		assertEquals(2, draw(view).of("fill").size());
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_UP, 10);
		assertNull(view.getChart().bestMatchPointInSeries(null, 10, 10));
	}

	@Test
	public void draggingPastTheScrollLimitAndBackFollowsTheFinger() {
		ChartView view = chart(SeriesViewType.Line, new double[] { 3, 5, 2, 4 });
		XYPlot plot = (XYPlot) view.getChart().getPlot();
		plot.setEnableScrolling(true);
		plot.setPointWidth(200);
		draw(view);
		touch(view, MotionEvent.ACTION_DOWN, 300);
		touch(view, MotionEvent.ACTION_MOVE, -1000);
		touch(view, MotionEvent.ACTION_MOVE, 200);
		touch(view, MotionEvent.ACTION_UP, 200);
		assertEquals(-100, plot.getScrollOffset());
	}

	@Test
	public void aCancelledOrSecondFingerTouchKeepsTheScrolledOffset() {
		ChartView view = chart(SeriesViewType.Line, new double[] { 3, 5, 2, 4 });
		XYPlot plot = (XYPlot) view.getChart().getPlot();
		plot.setEnableScrolling(true);
		plot.setPointWidth(200);
		draw(view);
		touch(view, MotionEvent.ACTION_DOWN, 300);
		touch(view, MotionEvent.ACTION_UP, 200);
		touch(view, MotionEvent.ACTION_DOWN, 200);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150);
		assertEquals(-100, plot.getScrollOffset());
		touch(view, MotionEvent.ACTION_CANCEL, 150);
		assertEquals(-100, plot.getScrollOffset());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void centredAndFarTextMoveLeftByHalfOrAllOfItsWidth() {
		final List<Float> xs = new ArrayList<Float>();
		Graphics2D graphics = new Graphics2D();
		graphics.setGraphics(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				xs.add(x);
			}
		});
		float width = TextMeasurer.measureString("Sales report", graphics.getFont()).width;
		graphics.setTextAlign(Alignment.Center);
		graphics.drawString(100, 0, "Sales report", null);
		graphics.setTextAlign(Alignment.Far);
		graphics.drawString(100, 0, "Sales report", null);
		assertTrue(width > 20);
		assertEquals(Arrays.asList(100 - width / 2, 100 - width), xs);
	}

	@Test
	public void thePieDrawsItsPointerUnderItsSlices() {
		ChartView view = chart(SeriesViewType.Pie, new double[] { 30, 20, 50 });
		draw(view);
		view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 300);
		AnimationPieView pie = (AnimationPieView) view.getChildAt(1);
		final List<RectF> arcs = new ArrayList<RectF>();
		final List<PointF> bitmaps = new ArrayList<PointF>();
		pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				arcs.add(new RectF(oval));
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				bitmaps.add(new PointF(left + bitmap.getWidth() / 2f, top + bitmap.getHeight()));
			}
		});
		PointF pointer = bitmaps.get(bitmaps.size() - 1);
		assertEquals(arcs.get(0).centerX(), pointer.x, 2);
		assertTrue(pointer.y <= pie.getHeight());
	}
}
