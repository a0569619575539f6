/*
 * Radar area series: a filled polygon through the radar position of every actual point, drawn by
 * an AreaSeriesViewPainter. Palette colors are faded to an opacity, 135 out of 255 by default. The
 * whole-series layout pairs the closed area path with the point list. Fill falls back to the area
 * appearance when the view's own fill mode is None.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.AreaTypeAppearance;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class RadarAreaSeriesView extends RadarLineSeriesView {
	private int opacity;
	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	public RadarAreaSeriesView() {
		// The initial 255 is replaced right away by getDefaultOpacity. Because that method is
		// overridable and runs during construction, an override runs before any subclass fields
		// are initialized.
		opacity = 255;
		fillStyle = new FillStyle(this);
		borderStyle = new BorderStyle(this);
		borderStyle.setVisible(true);
		opacity = getDefaultOpacity();
	}

	/**
	 * When there are two or more points, the first is appended again so the outline closes. One
	 * point or none gives a list of one or zero entries.
	 */
	protected ArrayList<PointF> createPolygonPoints(SeriesLayout layout) {
		ArrayList<PointF> points = new ArrayList<PointF>();
		for (SeriesPoint sp : layout.getSeriesData().getSeries().getActualPoints()) {
			PointF point = calculatePoint(renderContext, sp, 0);
			points.add(point);
		}
		if (points.size() > 1) {
			points.add(points.get(0));
		}
		return points;
	}

	/**
	 * Opacity is applied only when isPaletteColorUsed reports true; any other color is returned
	 * unchanged.
	 */
	@Override
	public DrawColor actualColor() {
		DrawColor actualColor = super.actualColor();
		if (isPaletteColorUsed()) {
			actualColor = actualColor.colorWithAlpha(opacity);
		}
		return actualColor;
	}

	/**
	 * A non-empty second fill color set on the view wins; otherwise the palette's second color is
	 * used with this view's opacity.
	 */
	@Override
	public DrawColor actualColor2() {
		DrawColor color = fillStyle.getColor2();
		if (color != null && !color.isEmpty()) {
			return color;
		} else {
			return getPaletteItem().color2().colorWithAlpha(opacity);
		}
	}

	public FillStyle actualFillStyle() {
		if (fillStyle.getFillMode() != FillMode.None) {
			return fillStyle;
		}
		return getAppearance().getFillStyle();
	}

	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout layout) {
		ArrayList<PointF> points = createPolygonPoints(layout);
		// The path and the point list are built separately from the same actual points with the
		// same calculatePoint call.
		return new AreaWholeSeriesLayout(layout, createAreaPath(), points);
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF outerRect, DrawOptions options, DrawOptions textOptions) {
		return painter.createLegendMarkerDrawCommand(outerRect, options, textOptions);
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new AreaDrawOptions(this);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return painter.createWholeSeriesDrawCommand(layout);
	}

	@Override
	protected PointSeriesViewPainter createPainter() {
		return new AreaSeriesViewPainter(this);
	}

	public AreaTypeAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).areaTypeAppearance();
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public int getOpacity() {
		return opacity;
	}

	protected int getDefaultOpacity() {
		return 135;
	}

	/**
	 * Builds one closed subpath in point order; an empty series yields an empty path.
	 */
	protected Path createAreaPath() {
		Path line = new Path();
		int count = getSeries().getActualPoints().size();
		for (int i = 0; i < count; ++i) {
			SeriesPoint seriesPoint = getSeries().getActualPoints().get(i);
			PointF location = calculatePoint(renderContext, seriesPoint, 0);
			if (i == 0) {
				line.moveTo(location.x, location.y);
				continue;
			}
			line.lineTo(location.x, location.y);
		}
		line.close();
		return line;
	}

	/**
	 * Stored as given, with no range check; it takes effect the next time a palette color is
	 * resolved.
	 */
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

}
