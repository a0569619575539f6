/*
 * Radar point series: positions each point with calculatePoint, sizes a square marker from the
 * SimpleMarker size and registers a hit rectangle. Drawing of points, the legend and the whole
 * series is delegated to a painter. The marker and painter come from overridable factories called
 * in the constructor, so subclasses swap both by overriding createMarker and createPainter.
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

public class RadarPointSeriesView extends RadarSeriesViewBase {

	protected MarkerBase marker;
	protected PointSeriesViewPainter painter;

	protected RadarPointSeriesView() {
		marker = createMarker();
		painter = createPainter();
	}

	// Largest square centered in the bounds.
	@Override
	protected RectF layoutRect(RectF seriesBounds) {
		// For bounds 200 wide and 100 high centered at (100, 50), the radius is 50 and the square
		// spans 50,0 to 150,100.
		float radius = Math.min(seriesBounds.width(), seriesBounds.height()) / 2;
		float centerX = seriesBounds.centerX();
		float centerY = seriesBounds.centerY();
		return new RectF(centerX - radius, centerY - radius, centerX - radius + radius * 2, radius * 2
				+ (centerY - radius));
	}

	@Override
	protected ChartElement createCopy() {
		return new RadarPointSeriesView();
	}

	@Override
	protected DrawCommand createLegendDrawCommand(RectF outerRect, DrawOptions options, DrawOptions textOptions) {
		// textOptions is used as the marker's draw options and must be a PointDrawOptions.
		return painter.createPointCommand(outerRect, (PointDrawOptions) textOptions);
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
		PointF location = calculatePoint(renderContext, point, 0);
		// The point's draw options must be PointDrawOptions, and their marker a SimpleMarker, or
		// the casts throw.
		PointDrawOptions pdo = (PointDrawOptions) point.getPointData().getDrawOptions();
		Dimension size = new Dimension();
		size.width = size.height = ((SimpleMarker) pdo.getMarker()).getSize();

		// Hit region is at least 30x30 around the marker.
		if (renderContext.isRegionEnabled()) {
			// A marker of size 10 gets halfSize 15; a size of 40 gets 20.
			float halfSize = Math.max(size.width / 2f, 15);
			RectF rect = new RectF(location.x - halfSize, location.y - halfSize, location.x - halfSize + 2 * halfSize,
					location.y - halfSize + 2 * halfSize);
			renderContext.addRegionWithRect(rect, point);
		}
		// Carries the center and size only; the painter grows the marker rectangle around the
		// location at draw time.
		return new PointSeriesPointLayout(point, location, size);
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions options) {
		return painter.createSereisPointDrawCommand(pointLayout, options);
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

	protected PointSeriesViewPainter createPainter() {
		return new PointSeriesViewPainter(this);
	}

	public MarkerBase getMarker() {
		return marker;
	}
}
