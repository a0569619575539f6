/*
 * Turns a line series layout into draw commands. The whole series becomes a container of straight
 * segments between consecutive layout points, using the color and thickness from the series'
 * LineDrawOptions. The legend marker becomes a horizontal line across the legend rectangle, with
 * the point marker added when it is visible.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.marker.PointMarker;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class LineSeriesViewPainter extends PointSeriesViewPainter {

	public LineSeriesViewPainter(SeriesView seriesView) {
		super(seriesView);
	}

	/**
	 * Draws a horizontal line of thickness 1 at the vertical middle of rect, from its left edge to
	 * its right edge; for top 10 and height 21 it sits at y = 10 + 20 / 2 = 20.
	 */
	public static DrawCommand CreateLineDrawCommandForLegendMarker(RectF rect, LineStyle lineStyle,
			DrawColor color) {
		float y = rect.top + (rect.height() - 1) / 2;
		DrawCommand drawCommand = LineStyle.createDrawCommand(new PointF(rect.left, y), new PointF(
				rect.right, y), color, 1);
		return drawCommand;
	}

	private DrawCommand createLineDrawCommand(RectF layout, LineDrawOptions drawOptions) {
		return CreateLineDrawCommandForLegendMarker(layout, drawOptions.getLineStyle(),
				drawOptions.getColor());
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF rect, DrawOptions options,
			DrawOptions legendOptions) {
		// Both options are cast before the null check; if either is null, no legend command is
		// produced.
		PointDrawOptions pointDrawOptions = (PointDrawOptions) options;
		LineDrawOptions lineDrawOptions = (LineDrawOptions) legendOptions;
		if (pointDrawOptions == null || lineDrawOptions == null)
			return null;
		DrawCommand result = new ContainerDrawCommand();

		result.addChildCommand(createLineDrawCommand(rect, lineDrawOptions));
		PointMarker marker = (PointMarker) pointDrawOptions.getMarker();
		if (marker.isVisible()) {
			// The visible marker is drawn in the rect as adjusted by inflateRect with -2 on both
			// axes, and it is added after the line.
			rect = CommonUtils.inflateRect(rect, -2, -2);
			result.addChildCommand(createPointCommand(rect, pointDrawOptions));
		}
		return result;
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		boolean isLoop = SeriesView.isLoop;
		PointF firstPoint = null;
		LineWholeSeriesLayout lineLayout = (LineWholeSeriesLayout) layout;
		boolean isFirstPoint = true;
		// A missing or empty point list yields null rather than an empty container.
		if (lineLayout.getPoints() == null || lineLayout.getPoints().size() == 0)
			return null;
		LineDrawOptions lineDrawOptions = (LineDrawOptions) layout.seriesLayout.seriesData
				.getDrawOptions();
		DrawCommand result = new ContainerDrawCommand();
		// The first point only seeds firstPoint; each later point adds a segment from the previous
		// point and then becomes the new start, so 4 points give 3 segments.
		for (PointF points : lineLayout.getPoints()) {
			if (isFirstPoint) {
				firstPoint = new PointF(points.x, points.y);
				isFirstPoint = false;
				if (!isLoop)
					continue;
			}
			PointF secondPoint = new PointF(points.x, points.y);
			result.addChildCommand(LineStyle.createDrawCommand(firstPoint, secondPoint,
					lineDrawOptions.getColor(), lineDrawOptions.getLineStyle().getThickness()));
			firstPoint = secondPoint;
		}

		return result;
	}
}
