/*
 * Draws a bar series where each point becomes a rectangle running from zero to its first value,
 * across the side-by-side slot of its argument. calculateSeriesPointLayout builds that rectangle
 * through the render context and registers it as a hit region when regions are on.
 * createSereisPointDrawCommand then wraps fill and border commands in a rect animation anchored at
 * the bar's base, adjusting the colors for each point's hit state. The border color comes from the
 * draw options, else from the appearance, else it is mixed from the bar color. Legend icons reuse
 * the same fill-then-border composition on the legend rectangle.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.BarTypeAppearance;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectAnimationDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BarSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class BarSeriesView extends XYSeriesView {

	private FillStyle fillStyle;
	/**
	 * Made visible in the constructor, so bars get a border unless a caller turns it off.
	 */
	private BorderStyle borderStyle = new BorderStyle(this);


	public BarSeriesView() {
		borderStyle.setVisible(true);
		// A fill mode of None on this style makes getActualFillStyle use the appearance's fill
		// instead.
		fillStyle = new FillStyle(this);
	}

	@Override
	protected ChartElement createCopy() {
		return new BarSeriesView();
	}

	@Override
	public boolean isSideBySide() {
		// Always true, so computePoint always shifts x to the center of this series' side-by-side
		// slot.
		return true;
	}

	@Override
	protected PointF computePoint(XYPlotRenderContext context, SeriesPoint p, int valueLevel) {
		float x = p.index();
		float y = 0;
		if (isStacked()) {
			float minValue = context.getStackedValue(p, valueLevel, false);
			float maxValue = context.getStackedValue(p, valueLevel, true);
			// y starts at 0, so this is max - (max - min) / 2, the stacked midpoint; for min 2 and
			// max 6 it gives 6 - 2 = 4.
			y = y + maxValue - (maxValue - minValue) / 2;

			if (loopGuard)
				y = (float)(p.valueAt(valueLevel) + 0) * 0.5f;
		} else {
			//与0值的差异的二分之一
			y = (float)(p.valueAt(valueLevel) + 0) * 0.5f;
		}

		if (isSideBySide()) {
			x += context.getSideBySideOffset().getCenter();
		}
		return new PointF(x, y);
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new BarDrawOptions(this);
	}


	public BarTypeAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).barTypeAppearance();
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public FillStyle getActualFillStyle() {
		// A view fill mode of None means no fill was set on the view itself, so the bar type
		// appearance decides.
		if (fillStyle.getFillMode() != FillMode.None)
			return fillStyle;
		return getAppearance().getFillStyle();
	}


	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Fill is added before border so the border paints over the fill; only rect and the option
	 * colors are read here.
	 */
	private DrawCommand createBarDrawCommand(RectF rect, RectF layoutRect, BarDrawOptions barDrawOptions, int pointBorderThickness, SeriesPoint point) {
		DrawCommand drawCommand = new ContainerDrawCommand();
		drawCommand.addChildCommand(barDrawOptions.getFillStyle().createDrawCommand(rect, barDrawOptions.getColor(), barDrawOptions.getColor2()));
		drawCommand.addChildCommand(barDrawOptions.getBorderStyle().createDrawCommand(rect, barDrawOptions.getBorderStyle().getColor(), pointBorderThickness));
		return drawCommand;
	}

	private DrawColor correctColorForPoint(DrawColor color, SeriesPoint point) {
		// The hit state of the point selects the adjusted color, so a hit bar is drawn differently
		// from the others.
		return CommonUtils.correctColorForState(color, this.isHit(point));
	}

	@Override
	protected RectF layoutRect(RectF b) {
		// Shrinks the bounds by 1 on the left and top and by 2 on the right and bottom;
		// (0,0,20,10) becomes (1,1,18,8).
		RectF layoutRect = new RectF(b);
		layoutRect.left += 1;
		layoutRect.top += 1;
		layoutRect.right -= 2;
		layoutRect.bottom -= 2;
		return layoutRect;
	}

	@Override
	protected DrawCommand createLegendDrawCommand(RectF viewRect,
			DrawOptions viewDrawOptions, DrawOptions pointDrawOptions) {
		BarDrawOptions barDrawOptions = (BarDrawOptions)viewDrawOptions;
		int borderThickness = barDrawOptions.getBorderStyle().getThickness();
		ContainerDrawCommand drawCommand = new ContainerDrawCommand();
		// The legend uses the view-level options and the options' own border color, with no
		// per-point hit adjustment.
		drawCommand.addChildCommand(createBarDrawCommand(viewRect, viewRect, barDrawOptions, borderThickness, null));
		return drawCommand;
	}


	@Override
	public DrawCommand createSereisPointDrawCommand(
			SeriesPointLayout seriesPointLayout, DrawOptions drawOptions) {
		BarSeriesPointLayout barPointLayout = (BarSeriesPointLayout)seriesPointLayout;
		BarDrawOptions barDrawOptions = (BarDrawOptions)drawOptions;
		// Cloned so that changing the gradient for rotated plots does not alter the fill style
		// held by the shared draw options.
		FillStyle fillStyle = (FillStyle)barDrawOptions.getFillStyle().clone();
		if (((XYPlot)getPlot()).isRotated()) {
			// In a rotated plot the bars lie horizontally, so the gradient runs top to bottom
			// across their thickness.
			fillStyle.setGradientMode(GradientMode.TopToBottom);
		}
		// Copied so that the animation command and the layout do not share one mutable rectangle.
		RectF pointRect = new RectF(barPointLayout.getPointRect());
		DrawColor barColor = correctColorForPoint(barDrawOptions.getColor(), seriesPointLayout.point);
		DrawColor barColor2 = correctColorForPoint(barDrawOptions.getColor2(), seriesPointLayout.point);
		DrawColor barColor3 = correctColorForPoint(barDrawOptions.getColor3(), seriesPointLayout.point);
		// The anchor is the bar's base, from which the rect animation scales the bar.
		PointF anchorPoint = getAnchorPoint(seriesPointLayout.point);
		RectAnimationDrawCommand drawCommand = new RectAnimationDrawCommand(pointRect, anchorPoint);
		drawCommand.addChildCommand(fillStyle.createDrawCommand(pointRect, barColor, barColor2, barColor3));
		int borderThickness = barDrawOptions.getBorderStyle().getThickness();
		// Unlike the legend, point bars go through the options, then appearance, then derived
		// fallback chain for the border color.
		DrawColor borderColor = getBorderColor3(barDrawOptions);
		drawCommand.addChildCommand(barDrawOptions.getBorderStyle().createDrawCommand(pointRect, borderColor, borderThickness));
		return drawCommand;
	}

	private DrawColor getBorderColor3(BarDrawOptions drawOptions) {
		// The options' own color comes first, then the appearance border color. Without either, the
		// color is derived from the bar color.
		if (!drawOptions.getBorderStyle().getColor().isEmpty()) {
			return drawOptions.getBorderStyle().getColor();
		}
		if (!getAppearance().getBorderColor().isEmpty()) {
			return getAppearance().getBorderColor();
		}
		else {
			return getDefaultBorderColor(drawOptions);
		}
	}

	private DrawColor getDefaultBorderColor(BarDrawOptions drawOptions) {
		// Mixes a black of alpha 100 into the bar color, then sets alpha 90, giving a darker,
		// partly transparent edge.
		DrawColor border = DrawColor.mixColor(DrawColor.colorFromARGB(100, 0, 0, 0), drawOptions.getColor());
		border = border.colorWithAlpha(90);
		return border;
	}

	/**
	 * Returns the base of the bar in normalized rect coordinates. Unrotated, values of zero or
	 * more use the bottom center (0.5, 1) and negative values the top center (0.5, 0). Rotated,
	 * they use the left center (0, 0.5) or the right center (1, 0.5).
	 */
	private PointF getAnchorPoint(SeriesPoint point_) {
		boolean rotated = getXYPlot().isRotated();
		if (rotated) {
			if (point_.firstValue() >= 0) {
				return new PointF(0, 0.5f);
			} else {
				return new PointF(1, 0.5f);
			}
		}
		else {
			if (point_.firstValue() >= 0) {
				return new PointF(0.5f, 1);
			} else {
				return new PointF(0.5f, 0);
			}
		}
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
        return new BarSeriesLabel(this);
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point_) {
		DoubleRange sideBySideOffset = this.renderContext.getSideBySideOffset();
		int argument = point_.index();
		// Only the first value is used. Index 3 with a slot offset of [-0.4, -0.1] spans arguments
		// 2.6 to 2.9, vertically from the value down to 0.
		RectF pointRect = this.renderContext.getRect(argument + sideBySideOffset.min, point_.valueAt(0), argument + sideBySideOffset.max, 0);
		if (this.renderContext.isRegionEnabled()) {
			// The hit region is the same rectangle that is drawn.
			this.renderContext.addRegionWithRect(pointRect, point_);
		}
		return new BarSeriesPointLayout(point_, pointRect);
	}


	/**
	 * Carries the pixel rectangle from layout to createSereisPointDrawCommand.
	 */
	protected class BarSeriesPointLayout extends SeriesPointLayout {
		private RectF pointRect;

		public BarSeriesPointLayout(SeriesPoint intersectionPoint,
				RectF pointRect) {
			super(intersectionPoint);
			this.pointRect = pointRect;
		}

		@Override
		public RectF getPointRect() {
			return pointRect;
		}
	}

}
