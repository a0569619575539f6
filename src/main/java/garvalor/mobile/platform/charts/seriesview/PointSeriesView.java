/*
 * Maps each point to a screen location, gives it a square layout of the marker's size, can
 * register a hit region for it, and passes drawing of points, the whole series and the legend to a
 * PointSeriesViewPainter. Subclasses supply their own marker and painter by overriding
 * createMarker and createPainter. The constructor calls these in that order, before any subclass
 * constructor body runs.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.SimpleMarker;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PointSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class PointSeriesView extends XYSeriesView {
	/**
	 * Set by createMarker in the constructor; PointDrawOptions clones this field directly.
	 */
	protected MarkerBase marker;
	protected PointSeriesViewPainter painter;

	public PointSeriesView() {
		marker = createMarker();
		painter = createPainter();
	}

	@Override
	protected RectF layoutRect(RectF layout) {
		// Returns the largest square centered in layout: for (0, 0, 100, 60) the radius is 30 and
		// the result is (20, 0, 80, 60).
		float radius = Math.min(layout.width(), layout.height()) / 2;
		float centerX = layout.centerX();
		float centerY = layout.centerY();
		return new RectF(centerX - radius, centerY - radius, centerX - radius + radius * 2, centerY
				- radius + radius * 2);
	}

	@Override
	protected ChartElement createCopy() {
		return new PointSeriesView();
	}

	@Override
	protected DrawCommand createLegendDrawCommand(RectF layout, DrawOptions options,
			DrawOptions legendOptions) {
		// The legend is drawn from legendOptions, cast to PointDrawOptions, not from options.
		return painter.createPointCommand(layout, (PointDrawOptions) legendOptions);
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		PointF location = computePoint(renderContext, seriesPoint, 0);
		PointDrawOptions drawOptions = (PointDrawOptions) seriesPoint.getPointData()
				.getDrawOptions();
		Dimension markerSize = new Dimension();
		// The marker size gives both the width and the height of the point's square.
		markerSize.width = markerSize.height = ((SimpleMarker) drawOptions.getMarker()).getSize();

		if (renderContext.isRegionEnabled()) {
			// The region is a square at least 30 units wide and grows only for larger markers: a
			// 40-wide marker gives a 40 square, while a 10-wide one still gives 30.
			float twoSideMinHalfLength = Math.max(markerSize.width / 2, 15);
			float twoSideMinLength = twoSideMinHalfLength * 2;
			RectF rectf = new RectF(location.x - twoSideMinHalfLength, location.y
					- twoSideMinHalfLength, location.x - twoSideMinHalfLength + twoSideMinLength,
					location.y - twoSideMinHalfLength + twoSideMinLength);
			renderContext.addRegionWithRect(rectf, seriesPoint);
		}
		return new PointSeriesPointLayout(seriesPoint, location, markerSize);
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout layout, DrawOptions options) {
		return painter.createSereisPointDrawCommand(layout, options);
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PointDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PointSeriesLabel(this);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return painter.createWholeSeriesDrawCommand(layout);
	}

	protected MarkerBase createMarker() {
		return new SimpleMarker(this);
	}

	public MarkerBase getMarker() {
		return marker;
	}

	protected PointSeriesViewPainter createPainter() {
		return new PointSeriesViewPainter(this);
	}

}
