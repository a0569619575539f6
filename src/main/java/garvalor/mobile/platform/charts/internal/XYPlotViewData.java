/*
 * Computes the geometry of an XY plot and turns it into draw commands. The constructor docks the
 * axis titles inside the bounds, shrinks what is left by each axis's length to get the series
 * region, and places the axes just outside that region. It then gives each visible series a render
 * context and works out point layouts and label layouts for each XY series. createDrawCommand
 * reads these results, so the constructor's steps must run in their fixed order.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.IDockableLayoutItem;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisPosition;
import garvalor.mobile.platform.charts.axes.AxisTitle;
import garvalor.mobile.platform.charts.axes.AxisViewData;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

public class XYPlotViewData extends PlotViewData {
	/**
	 * Region left once titles and axes are taken out; the plot receives it, series are clipped to
	 * it, and the axes are placed around it.
	 */
	private RectF seriesBounds;

	public XYPlotViewData(TextMeasurer measurer, XYPlot plot, RectF bounds,
			ArrayList<SeriesData> seriesData) {
		super(measurer, plot, bounds, seriesData);
		// These lists must exist before the steps below fill them.
		seriesLayouts = new ArrayList<XYSeriesLayout>();
		labelLayouts = new ArrayList<SeriesLabelLayoutList>();
		axisViews = AxisViewDataCalculator.calculate(measurer, plot); // 计算轴和图形
																		// 的相对位置
		calculateSeriesBounds();

		// layoutAxes and initSeriesLayouts both read seriesBounds, so calculateSeriesBounds has to
		// run first.
		layoutAxes();
		initSeriesLayouts();
		calculateSeriesLayouts();
		createLabelLayouts();
	}

	/**
	 * Builds one AxisViewData for each of the plot's two axes.
	 */
	private static class AxisViewDataCalculator {
		private AxisViewDataCalculator(TextMeasurer measurer, XYPlot plot) {
			this.measurer = measurer;
			this.plot = plot;
		}

		private TextMeasurer measurer;
		private XYPlot plot;

		public static ArrayList<AxisViewData> calculate(TextMeasurer measurer,
				XYPlot xyPlot) {
			AxisViewDataCalculator instance = new AxisViewDataCalculator(
					measurer, xyPlot);
			return instance.calculateAxisViews();
		}

		private ArrayList<AxisViewData> calculateAxisViews() {
			// The X axis comes before Y, and that order decides which axis is docked and stacked
			// first on a shared side.
			Axis2D[] axes = new Axis2D[] { plot.getAxisX(), plot.getAxisY() };
			ArrayList<AxisViewData> list = new ArrayList<AxisViewData>();
			for (int i = 0, n = axes.length; i < n; ++i) { // 对于链表中的每一个轴都创建对应的轴数据
				Axis2D axis = axes[i];
				list.add(new AxisViewData(measurer, axis));
			}
			return list;
		}
	}

	private ArrayList<AxisViewData> axisViews;
	private ArrayList<XYSeriesLayout> seriesLayouts;
	private ArrayList<SeriesLabelLayoutList> labelLayouts;

	private void calculateSeriesBounds() {
		ArrayList<IDockableLayoutItem> titleItems = new ArrayList<IDockableLayoutItem>();
		for (AxisViewData item : axisViews) {
			titleItems.add(item.getAxis().getTitle());
		}

		RectF newBounds = new RectF(bounds);

		// Titles are spaced 10 apart; the returned rectangle is the area the titles do not cover.
		newBounds = DockLayoutCalculator
			.calculateLayout(
				titleItems
					.toArray(new AxisTitle[titleItems.size()]),
				newBounds,
				10);

		float left = newBounds.left, top = newBounds.top, right = newBounds.right, bottom = newBounds.bottom;
		for (AxisViewData item : axisViews) { // 更新轴的边界大小，宽度 高度
			// Each axis pulls in the edge of its own side, e.g. newBounds.left 20 with a Left axis
			// of length 30 puts the series region's left edge at 50.
			float length = item.calculateLength();

			AxisPosition pos = item.getAxis().getAxisPosition();
			switch (pos) {
			case Left:
				left += length;
				break;
			case Top:
				top += length;
				break;
			case Right:
				right -= length;
				break;
			case Bottom:
				bottom -= length;
				break;
			}
		}
		// 更新plot后，重新计算，指定最新的图形区域大小
		seriesBounds = new RectF(left, top, right, bottom);
		plot.setSeriesBounds(seriesBounds);
	}

	/**
	 * Each axis is placed in a band just outside the series region on its side, and later axes on
	 * the same side stack further out. Example: series left 50, dimension 30 gives a band 20..50,
	 * and the next Left axis ends at 20.
	 */
	private void layoutAxes() { // 更新轴的具体区域范围
		float left = seriesBounds.left, top = seriesBounds.top, right = seriesBounds.right, bottom = seriesBounds.bottom;
		for (AxisViewData item : axisViews) {
			AxisPosition pos = item.getAxis().getAxisPosition();
			switch (pos) {
			case Left:
				item.layoutCartesian(left - item.getDimention(), seriesBounds.top,
					left, seriesBounds.bottom);
				left -= item.getDimention();
				break;
			case Top:
				item.layoutCartesian(seriesBounds.left, top - item.getDimention(),
					seriesBounds.right, top);
				top -= item.getDimention();
				break;
			case Right:
				item.layoutCartesian(right, seriesBounds.top,
					right + item.getDimention(), seriesBounds.bottom);
				right += item.getDimention();
				break;
			case Bottom:
				item.layoutCartesian(seriesBounds.left, bottom, seriesBounds.right,
					bottom + item.getDimention());
				bottom += item.getDimention();
				break;
			}
		}
	}

	private void initSeriesLayouts() { // 初始化每个作图信息：渲染上下文和图形的数据布局
		// The cast needs every visible series to have an XYSeriesView.
		for (Series i : plot.getVisibleSeries()) {
			i.getSeriesView().setRenderContext(
					new XYPlotRenderContext(
							(XYSeriesView) (i.getSeriesView()), seriesBounds));
		}

		for (SeriesData i : seriesData) {
			// Series whose view is not an XYSeriesView get no layout, so they get no labels and
			// draw nothing in the plot region.
			if (XYSeriesView.class.isInstance(i.getSeries().getSeriesView())) {
				XYSeriesLayout layout = new XYSeriesLayout(i);
				seriesLayouts.add(layout); // List<XYSeriesLayout> 图形的数据信息
			}
		}
	}

	private void calculateSeriesLayouts() { // 计算每个图形数据区域，
		for (XYSeriesLayout i : seriesLayouts) {
			i.calculate();
		}
	}

	/**
	 * One label list for each series layout, kept in the same order.
	 */
	private void createLabelLayouts() {
		for (SeriesLayout baseLayout : seriesLayouts) {
			XYSeriesLabelLayout labelLayout = new XYSeriesLabelLayout(
					baseLayout);
			labelLayouts.add(labelLayout);
		}
	}

	/**
	 * Children draw in the order they are added: background, border, axes with titles, then series
	 * and labels on top.
	 */
	@Override
	public DrawCommand createDrawCommand() { // 具体最后绘制的整个数据信息

		ContainerDrawCommand commads = new ContainerDrawCommand();

		DrawColor appBackColor = plot.getChart().getAppearance()
				.xyPlotAppearance().getBackColor();
		FillStyle fillStyle = plot.getChart().getAppearance()
				.xyPlotAppearance().getFillStyle();

		// The background is filled only if the colour is set, the chart opts in, and a fill style
		// with a mode other than None exists; the second colour comes from that style.
		if (!DrawColor.isEmpty(appBackColor)
				&& plot.getChart().isUseAppearanceBackColor()
				&& fillStyle != null && fillStyle.getFillMode() != FillMode.None) {
			commads.addChildCommand(fillStyle.createDrawCommand(seriesBounds,
					appBackColor, fillStyle.getColor2()));
		}
		DrawColor borderColor = plot.getChart().getAppearance()
				.xyPlotAppearance().getBorderColor();
		// The border depends on the same back-colour flag as the fill and is drawn 1 wide.
		if (!DrawColor.isEmpty(borderColor)
				&& plot.getChart().isUseAppearanceBackColor()) {
			commads.addChildCommand(BorderStyle.directCreateDrawCommand(
					seriesBounds, borderColor, 1));
		}

		for (AxisViewData axisView : axisViews) {
			commads.addChildCommand(axisView.createDrawCommand());
			commads.addChildCommand(axisView.getAxis().getTitle()
					.createDrawCommand());
		}

		// The clip is the group's first child, so it comes before every series and label command
		// grouped with it.
		DrawCommand plotRegionCommand = new SaveStateDrawCommand();
		plotRegionCommand.addChildCommand(new ClippingDrawCommand(seriesBounds));
		for (XYSeriesLayout layout : seriesLayouts) {
			plotRegionCommand.addChildCommand(layout.createDrawCommand());
		}
		// Each label list adds its connectors before its labels, so the labels draw over the
		// connectors.
		for (SeriesLabelLayoutList labelLayout : labelLayouts) {
			plotRegionCommand.addChildCommand(labelLayout
					.createConnectorDrawCommand());
			plotRegionCommand.addChildCommand(labelLayout
					.createLabelDrawCommand());
		}
		commads.addChildCommand(plotRegionCommand);
		return commads;
	}

	/**
	 * Holds the point layouts of one XY series and the layout of the series as a whole, and builds
	 * that series' draw commands.
	 */
	private class XYSeriesLayout extends SeriesLayout {
		private WholeSeiesLayout wholeLayout;

		protected XYSeriesView getXYSeriesView() {
			return ((XYSeriesView) seriesData.getSeries().getSeriesView());
		}

		public XYSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}

		public void calculate() { // 开始计算图形中的数据信息，点线面以及图形之间的关系
			getXYSeriesView().getChart().getPlot();
			SeriesView i = seriesData.getSeries().getSeriesView();
			// beginCalculate and endCalculate enclose all the point and whole-series work for this
			// view.
			i.beginCalculate();

			int begin = -1, end = 0;
			List<SeriesPoint> actPoints = seriesData.getSeries()
				.getActualPoints();
			int k = 0;
			ArrayList<SeriesPointLayout> layouts = new ArrayList<SeriesPointLayout>();
			for (SeriesPoint p : seriesData.getSeries().getActualPoints()) {
				SeriesPointLayout spView = getXYSeriesView()
					.calculateSeriesPointLayout(p);

				// A null layout means the point gives nothing to draw, so it is skipped.
				if (spView != null) {
					if (begin == -1)
						begin = k;
					end = k;
					k++;
					layouts.add(spView); // 点的数据
				}
			}
			// Widens the index range by one on each side where room exists.
			if (begin >= 1)
				begin--;
			if (end < actPoints.size() - 1)
				end++;

			// 只取已计算出的点布局范围内的下标
			for (int m = Math.max(begin, 0); m <= end && m < layouts.size(); m++)
				add(layouts.get(m));
			// Computed after the point layouts are added, because it is given this layout with its
			// points.
			wholeLayout = getXYSeriesView()
				.calculateWholeSeriesLayout(this);
			i.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand() { // 每个Series图形中
			ContainerDrawCommand serieCommads = new ContainerDrawCommand();
			// The whole-series drawing is added first, so point drawings sit on top of it; it is
			// skipped when there is no whole layout.
			if (wholeLayout != null)
				serieCommads.addChildCommand(baseSeriesView()
					.createWholeSeriesDrawCommand(wholeSeriesLayout()));
			// Iterating this layout visits the point layouts that add placed in it.
			for (Object item : this) {
				SeriesPointLayout i = (SeriesPointLayout) item;
				// Each point supplies its own draw options from its point data.
				DrawOptions drawOptions = i.seriesPoint().getPointData()
					.getDrawOptions();
				serieCommads.addChildCommand(baseSeriesView()
					.createSereisPointDrawCommand(i, drawOptions));
			}
			return serieCommads;
		}

		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return wholeLayout;
		}
	};

	/**
	 * Adds nothing to SeriesLabelLayoutList; it only ties a label list to one XY series layout.
	 */
	private class XYSeriesLabelLayout extends SeriesLabelLayoutList {
		public XYSeriesLabelLayout(SeriesLayout baseSeriesLayout) {
			super(baseSeriesLayout);
		};
	}
}
