/*
 * Builds on the point series view by collecting the screen position of each actual point into a
 * LineWholeSeriesLayout, and passes drawing of the connecting segments and of the legend marker to
 * a LineSeriesViewPainter. The painter and marker come from factory methods overridden here and
 * called by the PointSeriesView constructor, so createPainter and createMarker run before this
 * class's constructor body assigns lineStyle.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.PointMarker;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class LineSeriesView extends PointSeriesView {
	private LineStyle lineStyle;

	/**
	 * The default thickness is 2; LineDrawOptions clones this style when the series draw options
	 * are built.
	 */
	public LineSeriesView() {
		lineStyle = new LineStyle();
		lineStyle.setThickness(2);
	}

	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout layout) {
		boolean isLoop = SeriesView.isLoop;
		// Points are mapped with computePoint at value index 0, in the order of getActualPoints,
		// and the painter joins them in this same order.
		ArrayList<PointF> points = new ArrayList<PointF>();
		Iterator<SeriesPoint> iterator = layout.getSeriesData().getSeries().getActualPoints()
				.iterator();
		if (isLoop || iterator.hasNext()) {
			do {
				SeriesPoint point = iterator.next();
				points.add(computePoint(renderContext, point, 0));
			} while (iterator.hasNext());
		}
		return new LineWholeSeriesLayout(layout, points);
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF layout, DrawOptions options,
			DrawOptions legendOptions) {
		return painter.createLegendMarkerDrawCommand(layout, options, legendOptions);
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new LineDrawOptions(this);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return painter.createWholeSeriesDrawCommand(layout);
	}

	@Override
	protected MarkerBase createMarker() {
		return new PointMarker(this);
	}

	/**
	 * createMarker below yields a PointMarker, and PointSeriesView stores that as its marker.
	 */
	public PointMarker getLinePointMarker() {
		return (PointMarker) getMarker();
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	@Override
	protected PointSeriesViewPainter createPainter() {
		return new LineSeriesViewPainter(this);
	}
}
