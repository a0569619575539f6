/*
 * Builds the draw commands for point-marker series. Each marker is a rectangle that is passed to
 * the marker's own createDrawCommand, along with a fill color, a second color, a border color and
 * a border thickness. For data points the rectangle is centered on the layout location and sized
 * from the layout dimension. For legend entries it is the legend bounds as given. The fill color
 * is adjusted for the owning view's hit state. The border color falls back from the marker to the
 * appearance and then to a darkened point color.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PointSeriesViewPainter {
	/**
	 * Owning view, queried for its actual appearance and for whether a point is hit.
	 */
	private SeriesView seriesView;

	public PointSeriesViewPainter(SeriesView seriesViewBase) {
		this.seriesView = seriesViewBase;
	}

	/**
	 * The marker's own border color comes first, then the appearance one. Without either, the
	 * border is the point color mixed with black at alpha 20.
	 */
	private DrawColor resolveBorderColor(PointDrawOptions pdo) {
		if (DrawColor.isEmpty(pdo.getMarker().getBorderStyle().getColor())) {
			DrawColor seriesColor = getMainAppearance().pointTypeAppearance().getBorderColor();
			if (!DrawColor.isEmpty(seriesColor)) {
				return seriesColor;
			}
		} else {
			return pdo.getMarker().getBorderStyle().getColor();
		}
		return DrawColor.mixColor(DrawColor.colorFromARGB(20, 0, 0, 0), pdo.getColor());
	}

	protected MainAppearance getMainAppearance() {
		return CommonUtils.getActualAppearance(seriesView);
	}

	/**
	 * Shared by legend and data markers; for legend markers pointData is null, so a null point
	 * reaches the hit-state color check. The second color comes straight from the options, without
	 * a hit adjustment.
	 */
	protected DrawCommand createDataPointCommand(RectF markerRect, SeriesPointData pointData, PointDrawOptions pdo) {
		DrawColor color = resolvePointColor(pdo, pointData != null ? pointData.getSeriesPoint() : null);
		DrawColor borderColor = resolveBorderColor(pdo);
		int borderThickness = pdo.getMarker().getBorderStyle().getThickness();
		return pdo.getMarker().createDrawCommand(markerRect, color, pdo.getColor2(), borderColor, borderThickness);
	}

	protected DrawCommand createPointCommand(RectF markerRect, PointDrawOptions pdo) {
		return createDataPointCommand(markerRect, null, pdo);
	}

	/**
	 * Only the first color reacts to hit state: the options color is passed through
	 * correctColorForState with the view's isHit answer for this point.
	 */
	protected DrawColor resolvePointColor(PointDrawOptions pdo, SeriesPoint point) {
		return CommonUtils.correctColorForState(pdo.getColor(), seriesView.isHit(point));
	}

	/**
	 * pathOptions is not consulted; options must be a PointDrawOptions, or the cast throws
	 * ClassCastException.
	 */
	public DrawCommand createLegendMarkerDrawCommand(RectF legendBounds, DrawOptions options, DrawOptions pathOptions) {
		return createPointCommand(legendBounds, (PointDrawOptions) options);
	}

	/**
	 * Both arguments must be the point-series types, or the casts throw ClassCastException.
	 */
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout seriesPointLayout, DrawOptions options) {
		PointSeriesPointLayout pointLayout = (PointSeriesPointLayout) seriesPointLayout;
		PointDrawOptions pdo = (PointDrawOptions) options;
		Dimension markerSize = pointLayout.size;
		// Starts as a zero-size rectangle at the point location; the negative inset below grows it
		// by half the marker size on each side. For location (100, 50) and size 10x6 this gives
		// left 95, top 47, right 105, bottom 53.
		RectF markerRect = new RectF(pointLayout.location.x, pointLayout.location.y, pointLayout.location.x,
				pointLayout.location.y);
		markerRect.inset(-markerSize.width / 2.0F, -markerSize.height / 2.0F);
		return createDataPointCommand(markerRect, seriesPointLayout.point.getPointData(), pdo);
	}

	/**
	 * This implementation produces no whole-series drawing and returns null; painters that draw a
	 * connected shape have to override it.
	 */
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return null;
	}

}
