/*
 * Prepares a simple (non-XY) plot for drawing. The constructor works in a fixed order: it fixes
 * the series area, gives each visible series a render context, computes point layouts for every
 * series whose view is a SimpleSeriesView, and then wraps each point layout in a label layout.
 * createDrawCommand later turns these layouts into one tree of draw commands, clipped to the
 * series area.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.SimpleSeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

public class SimplePlotViewData extends PlotViewData {
	private ArrayList<SeriesPointsLayout> seriesLayouts = new ArrayList<SeriesPointsLayout>();
	private ArrayList<SeriesLabelLayoutList> labelLayouts = new ArrayList<SeriesLabelLayoutList>();
	/**
	 * Series area handed to the plot and to every render context; it is the same RectF object, so
	 * all of them share it.
	 */
	private RectF bounds2;

	public SimplePlotViewData(TextMeasurer measurer, SimplePlot plot,
			RectF bounds, ArrayList<SeriesData> seriesData) {
		super(measurer, plot, bounds, seriesData);
		initBounds();
		createSeriesLayouts();
		calculateLayouts();
		createLabelLayouts();
	}

	/**
	 * Builds a new rectangle with the same edges as bounds, e.g. (10,20,110,220) stays
	 * (10,20,110,220), and registers it with the plot as the series bounds.
	 */
	private void initBounds() {
		float left = bounds.left;
		float top = bounds.top;
		float width = bounds.right - left;
		float height = bounds.bottom - top;
		bounds2 = new RectF(left, top, left + width, top + height);
		plot.setSeriesBounds(bounds2);
	}

	/**
	 * Render contexts are set for all visible series, but layouts are made only for series data
	 * whose view is a SimpleSeriesView; other views get a context and no layout.
	 */
	private void createSeriesLayouts() {
		// This needs bounds2, so initBounds must run first.
		for (Series series : plot.getVisibleSeries()) {
			series.getSeriesView()
					.setRenderContext(new RenderContext(series, bounds2));

		}
		for (SeriesData data : seriesData) {
			Class<?> cl = SimpleSeriesView.class;
			if (cl.isInstance(data.getSeries().getSeriesView())) {
				SeriesPointsLayout layout = new SeriesPointsLayout(data);
				seriesLayouts.add(layout);
			}
		}
	}

	private void calculateLayouts() {
		for (SeriesPointsLayout layout : seriesLayouts)
			layout.calculate();
	}

	/**
	 * Runs after calculateLayouts, so each label layout wraps a point layout that already holds
	 * its points.
	 */
	private void createLabelLayouts() {
		for (SeriesLayout layout : seriesLayouts) {
			SeriesLabelsLayout labelsLayout = new SeriesLabelsLayout(layout);
			labelLayouts.add(labelsLayout);
		}
	}

	/**
	 * Clipping is the first child of the saved state, so it applies to everything after it; all
	 * series are drawn before any labels, and each series' connectors come before its labels.
	 */
	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		DrawCommand save = new SaveStateDrawCommand();
		save.addChildCommand(new ClippingDrawCommand(bounds2));
		for (SeriesPointsLayout layout : seriesLayouts) {
			save.addChildCommand(layout.createDrawCommand());
		}
		for (SeriesLabelLayoutList labelLayout : labelLayouts) {
			save.addChildCommand(labelLayout.createConnectorDrawCommand());
			save.addChildCommand(labelLayout.createLabelDrawCommand());
		}
		command.addChildCommand(save);
		return command;
	}

	/**
	 * Point layout for one series, holding its whole-series layout and, as list items, one layout
	 * per point.
	 */
	private class SeriesPointsLayout extends SeriesLayout {
		private WholeSeiesLayout wholeLayout;

		protected SeriesPointsLayout(SeriesData seriesData) {
			super(seriesData);
		}

		protected SimpleSeriesView getSimpleSeriesView() {
			return (SimpleSeriesView) seriesData.getSeries().getSeriesView();
		}

		/**
		 * beginCalculate and endCalculate bracket both layout passes on the view; the whole-series
		 * layout is computed before the points are added.
		 */
		public void calculate() {
			SeriesView seriesView = seriesData.getSeries().getSeriesView();
			seriesView.beginCalculate();
			wholeLayout = seriesView.calculateWholeSeriesLayout(this);
			addAll(getSimpleSeriesView().calculatePointsLayout(seriesData));
			seriesView.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand() {
			DrawCommand command = new ContainerDrawCommand();
			// A view may return no whole-series layout; then only the points are drawn.
			if (wholeLayout != null) {
				command.addChildCommand(getSimpleSeriesView()
						.createWholeSeriesDrawCommand(wholeLayout));
			}
			Iterator<?> iterator = iterator();
			while (iterator.hasNext()) {
				SeriesPointLayout layout = (SeriesPointLayout) iterator.next();
				// Each point is drawn with the options stored on its own point data.
				DrawOptions ops = layout.seriesPoint().getPointData().getDrawOptions();
				command.addChildCommand(baseSeriesView()
						.createSereisPointDrawCommand(layout, ops));
			}
			return command;
		}

		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return wholeLayout;
		}
	}

	/**
	 * Label list whose labels come from the series' SimpleSeriesView, using the series data and
	 * the point layout it wraps.
	 */
	private class SeriesLabelsLayout extends SeriesLabelLayoutList {
		public SeriesLabelsLayout(SeriesLayout layout) {
			super(layout);
		}

		@Override
		protected void populateLabels() {
			SimpleSeriesView view = (SimpleSeriesView) getSeries()
					.getSeriesView();
			addAll(view.calculateSeriesLabelsLayout(layout.getSeriesData(),
					layout));
		}
	}
}
