/*
 * Series view for area charts. It keeps its own fill style, border style and opacity, and gives
 * drawing to an AreaSeriesViewPainter. calculateWholeSeriesLayout gathers the screen points and a
 * closed path down to the value-zero baseline into an AreaWholeSeriesLayout, which the painter
 * turns into a fill command and a border command. Palette colors take this view's opacity as their
 * alpha.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.AreaTypeAppearance;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class AreaSeriesView extends LineSeriesView {

	/**
	 * Alpha from 0 to 255 for palette colors. The constructor replaces this initial value with
	 * defaultOpacity(), which is 135 unless a subclass overrides it.
	 */
	private int opacity = 255;
	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	public AreaSeriesView() {
		this.fillStyle = new FillStyle(this);
		this.borderStyle = new BorderStyle(this);
		this.borderStyle.setVisible(true);
		this.opacity = defaultOpacity();
	}

	/**
	 * Maps each actual point of the series through computePoint, passing 0 as the third argument.
	 */
	protected ArrayList<PointF> calculatePoints(SeriesLayout sl) {
		boolean b = SeriesView.loopGuard;
		ArrayList<PointF> points = new ArrayList<PointF>();
		Iterator<SeriesPoint> i = sl.getSeriesData().getSeries()
				.getActualPoints().iterator();
		// With no points and loopGuard false, this returns the empty list before next() could
		// throw.
		if (!b && !i.hasNext()) {
			return points;
		}
		do {
			SeriesPoint point = i.next();
			points.add(computePoint(renderContext, point, 0));
		} while (i.hasNext());
		return points;
	}

	public DrawColor actualColor() {
		DrawColor color = super.actualColor();
		// When isPaletteColorUsed is false, the base color is returned with its own alpha.
		return (isPaletteColorUsed()) ? color.colorWithAlpha(this.opacity)
				: color;
	}

	public DrawColor actualColor2() {
		DrawColor color2 = this.fillStyle.getColor2();
		// If the fill style has no second color, or that color is empty, the palette's second
		// color is used with this view's opacity.
		return (color2 == null || color2.isEmpty()) ? getPaletteItem()
				.color2().colorWithAlpha(this.opacity) : color2;
	}

	public FillStyle actualFillStyle() {
		// A view fill mode other than None takes precedence. Otherwise the fill style comes from
		// the appearance's area settings.
		if (this.fillStyle.getFillMode() != FillMode.None) {
			return this.fillStyle;
		}
		return getAppearance().getFillStyle();
	}

	public WholeSeiesLayout calculateWholeSeriesLayout(
			SeriesLayout seriesLayout) {
		ArrayList<PointF> points = calculatePoints(seriesLayout);
		Path path = buildPath();
		return new AreaWholeSeriesLayout(seriesLayout, path, points);
	}

	public DrawCommand createLegendMarkerDrawCommand(RectF markerBounds,
			DrawOptions options, DrawOptions seriesDrawOptions) {
		return this.painter.createLegendMarkerDrawCommand(markerBounds,
				options, seriesDrawOptions);
	}

	public DrawOptions createSeriesDrawOptions() {
		return new AreaDrawOptions(this);
	}

	public AreaTypeAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).areaTypeAppearance();
	}

	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return this.painter.createWholeSeriesDrawCommand(layout);
	}

	public BorderStyle getBorderStyle() {
		return this.borderStyle;
	}

	public FillStyle getFillStyle() {
		return this.fillStyle;
	}

	public int getOpacity() {
		return this.opacity;
	}

	protected PointSeriesViewPainter createPainter() {
		return new AreaSeriesViewPainter(this);
	}

	protected int defaultOpacity() {
		return 135;
	}

	protected Path buildPath() {
		Path path = new Path();
		// With no points, the path is empty but still closed.
		int count = getSeries().getActualPoints().size();
		for (int i = 0; i < count; i++) {
			SeriesPoint point = getSeries().getActualPoints().get(i);
			// The path starts at the first point's baseline (value 0), passes through every point,
			// drops to the last point's baseline and closes. Example: three points give moveTo
			// base0, lineTo p0, p1, p2, then lineTo base2, then close.
			if (i == 0) {
				PointF startPoint = renderContext.getPoint(point.index(), 0.0F);
				path.moveTo(startPoint.x, startPoint.y);
			}
			PointF p = computePoint(renderContext, point, 0);
			path.lineTo(p.x, p.y);
			if (i == count - 1) {
				PointF endPoint = renderContext.getPoint(point.index(), 0.0F);
				path.lineTo(endPoint.x, endPoint.y);
			}
		}
		path.close();
		return path;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
