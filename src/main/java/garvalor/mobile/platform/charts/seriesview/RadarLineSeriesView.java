/*
 * Radar line series that joins each actual point's radar position into a closed polyline. Drawing
 * goes through a LineSeriesViewPainter, and the markers are PointMarker instances. The line style
 * defaults to thickness 2.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.PointMarker;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class RadarLineSeriesView extends RadarPointSeriesView {
	private LineStyle lineStyle;

	public RadarLineSeriesView() {
		// The base constructor has already run createMarker and createPainter, so these overrides
		// execute before lineStyle is set.
		lineStyle = new LineStyle();
		lineStyle.setThickness(2);
	}

	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout layout) {
		ArrayList<PointF> points = new ArrayList<PointF>();
		for (SeriesPoint sp : layout.getSeriesData().getSeries().getActualPoints()) {
			PointF point = calculatePoint(renderContext, sp, 0);
			points.add(point);
		}
		// Close the polygon by returning to the first point.
		if (points.size() > 1) {
			points.add(points.get(0));
		}
		return new LineWholeSeriesLayout(layout, points);
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF outerRect, DrawOptions options, DrawOptions textOptions) {
		return painter.createLegendMarkerDrawCommand(outerRect, options, textOptions);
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

	@Override
	protected PointSeriesViewPainter createPainter() {
		return new LineSeriesViewPainter(this);
	}

	/**
	 * The cast holds because createMarker here returns a PointMarker.
	 */
	public PointMarker getLinePointMarker() {
		return (PointMarker) getMarker();
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}
}
