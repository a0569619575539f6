/*
 * Turns area draw options and layouts into draw commands: a top-to-bottom gradient fill over a
 * path, plus a border made of line commands between consecutive points.
 * createWholeSeriesDrawCommand does this with the path and points of an AreaWholeSeriesLayout.
 * createLegendMarkerDrawCommand does it for a triangle inside the legend bounds, with a point
 * marker above the triangle when the marker is visible. The border color comes from the border
 * style first, then from the main appearance, then from a darkened mix of the series color.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.AreaTypeAppearance;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.marker.PointMarker;

public class AreaSeriesViewPainter extends PointSeriesViewPainter {
	/**
	 * Radius of the legend point marker. When the marker is visible, the triangle's top moves down
	 * by this amount.
	 */
	protected float markerRadius = 5f;

	public AreaSeriesViewPainter(SeriesView view) {
		super(view);
	}

	private DrawCommand createBorderCommand(AreaDrawOptions drawOptions,
			List<PointF> points, int borderThickness) {
		// With loopGuard false, a visible border uses getBorderColor at width 2. Any other case
		// uses the series color at width 1.
		boolean b = SeriesView.loopGuard;
		DrawColor lineColor;
		int lineWidth;
		if (drawOptions.getBorderStyle().isVisible()) {
			lineColor = getBorderColor(drawOptions);
			lineWidth = 2;
			if (b) {
				lineColor = drawOptions.getColor();
				lineWidth = 1;
			}
		} else {
			lineColor = drawOptions.getColor();
			lineWidth = 1;
		}
		boolean isFirst = true;
		PointF start = null;
		DrawCommand cmd = new ContainerDrawCommand();
		for (PointF point : points) {
			// With loopGuard false, the first point only sets the start, so n points give n-1
			// segments and a single point gives none.
			if (isFirst) {
				start = new PointF(point.x, point.y);
				isFirst = false;
				if (!b) {
					continue;
				}
			}
			PointF next = new PointF(point.x, point.y);
			cmd.addChildCommand(LineStyle.createDrawCommand(start, next,
					lineColor, lineWidth));
			start = next;
		}
		return cmd;
	}

	/**
	 * Order of precedence: the border style's non-empty color, then the main appearance's
	 * non-empty area border color, then getDefaultBorderColor.
	 */
	private DrawColor getBorderColor(AreaDrawOptions drawOptions) {
		AreaTypeAppearance mainAppearance = getMainAppearance()
				.areaTypeAppearance();
		if (!drawOptions.getBorderStyle().getColor().isEmpty()) {
			return drawOptions.getBorderStyle().getColor();
		}
		if (mainAppearance.getBorderColor().isEmpty()) {
			return getDefaultBorderColor(drawOptions);
		}
		return mainAppearance.getBorderColor();
	}

	private DrawColor getDefaultBorderColor(AreaDrawOptions drawOptions) {
		// Mixes a translucent black with the series color, then sets the alpha to 90.
		DrawColor defaultBorderColor = DrawColor.colorFromARGB(100, 0, 0, 0);
		return DrawColor.mixColor(defaultBorderColor, drawOptions.getColor())
				.colorWithAlpha(90);
	}

	/**
	 * Builds a triangle from the bounds: top centre, bottom left, bottom right. Example: bounds
	 * (0,0,20,10) give (10,0), (0,10) and (20,10). The same three points feed the border, which
	 * draws apex to bottom left, then bottom left to bottom right.
	 */
	protected DrawCommand createAreaCommand(RectF bounds,
			AreaDrawOptions drawOptions) {
		boolean b = SeriesView.loopGuard;
		ArrayList<PointF> fPoints = new ArrayList<PointF>();
		fPoints.add(new PointF(bounds.centerX(), bounds.top));
		fPoints.add(new PointF(bounds.left, bounds.bottom));
		fPoints.add(new PointF(bounds.right, bounds.bottom));
		Path path = new Path();
		int i = 0;
		if (b || i < fPoints.size()) {
			do {
				PointF pf = fPoints.get(i);
				if (i == 0) {
					path.moveTo(pf.x, pf.y);
					if (!b) {
						i++;
						continue;
					}
				}
				path.lineTo(pf.x, pf.y);
				i++;
			} while (i < fPoints.size());
		}
		path.close();

		DrawCommand areaCommand = new ContainerDrawCommand();
		DrawCommand fillCommand = createFillCommand(drawOptions, path);
		areaCommand.addChildCommand(fillCommand);

		DrawCommand borderCommand = createBorderCommand(drawOptions, fPoints,
				drawOptions.getBorderStyle().getThickness());
		areaCommand.addChildCommand(borderCommand);
		return areaCommand;
	}

	protected DrawCommand createFillCommand(AreaDrawOptions drawOptions,
			Path path) {
		// Whatever fill mode the options carry, the command gets a top-to-bottom gradient from
		// getColor() to getColor2(). These settings are made on a clone of the options' fill
		// style.
		FillStyle fillStyle = (FillStyle) drawOptions.getFillStyle().clone();
		fillStyle.setFillMode(FillMode.Gradient);
		fillStyle.setGradientMode(GradientMode.TopToBottom);
		fillStyle.setColor2(drawOptions.getColor2());
		return new PathDrawCommand(path, drawOptions.getColor(), fillStyle,
				null);
	}

	public DrawCommand createLegendMarkerDrawCommand(RectF markerBounds,
			DrawOptions options, DrawOptions seriesDrawOptions) {
		// The casts run before the null check. A null passes a cast, but options of another type
		// throw ClassCastException.
		PointDrawOptions pointDrawOptions = (PointDrawOptions) options;
		AreaDrawOptions areaDrawOptions = (AreaDrawOptions) seriesDrawOptions;
		if (pointDrawOptions == null || areaDrawOptions == null) {
			return null;
		}
		DrawCommand commonCmd = new ContainerDrawCommand();
		// The marker must be non-null and a PointMarker.
		PointMarker marker = (PointMarker) pointDrawOptions.getMarker();
		RectF bounds = new RectF(markerBounds);
		if (marker.isVisible()) {
			// Leaves room at the top of the legend bounds for the marker circle.
			bounds.top = bounds.top + this.markerRadius;
		}
		DrawCommand areaCmd = createAreaCommand(bounds, areaDrawOptions);
		commonCmd.addChildCommand(areaCmd);
		if (marker.isVisible()) {
			// This is a square of side 2 * markerRadius, centred horizontally at the top. With
			// radius 5 and bounds (0,0,40,20) it is (15,0,25,10).
			RectF pointBounds = new RectF(markerBounds.centerX()
					- this.markerRadius, markerBounds.top, markerBounds
					.centerX() + this.markerRadius, markerBounds.top + 2
					* this.markerRadius);
			DrawCommand pointCmd = createPointCommand(pointBounds,
					pointDrawOptions);
			commonCmd.addChildCommand(pointCmd);
		}
		return commonCmd;
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wsl) {
		// Requires an AreaWholeSeriesLayout and AreaDrawOptions, as AreaSeriesView produces. The
		// fill command is added first and the border command second.
		AreaWholeSeriesLayout wholeSeriesLayout = (AreaWholeSeriesLayout) wsl;
		DrawOptions drawOptions = wholeSeriesLayout.seriesLayout.getSeriesData()
				.getDrawOptions();
		AreaDrawOptions areaDrawOptions = (AreaDrawOptions) drawOptions;
		ContainerDrawCommand cmd = new ContainerDrawCommand();
		cmd.addChildCommand(createFillCommand(areaDrawOptions,
				wholeSeriesLayout.getPath()));
		DrawCommand borderCommand = createBorderCommand(areaDrawOptions,
				wholeSeriesLayout.getPoints(), areaDrawOptions.getBorderStyle()
						.getThickness());
		cmd.addChildCommand(borderCommand);
		return cmd;
	}
}
