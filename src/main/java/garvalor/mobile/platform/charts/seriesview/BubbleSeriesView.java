/*
 * Draws each point as a gradient circle marker whose size grows with the point's second value.
 * beginCalculate must run before layout: it finds the largest second value in the series and
 * stores a scale that maps it onto sizes from 10 to 20. calculateSeriesPointLayout then sizes each
 * bubble with that scale, forces a white-ended diagonal gradient on the point's marker, and
 * registers a hit region. Palette colors are given the view's opacity as their alpha.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BubbleSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class BubbleSeriesView extends PointSeriesView {

	private double scale;
	private int minSize;
	private int sizeRange;
	private int opacity = 255;
	
	public 	BubbleSeriesView() {
		opacity = getDefaultOpacity();
	}
	
	@Override
	public DrawColor actualColor() {
		DrawColor color = super.actualColor();
		// The alpha is applied only to palette colors; an explicitly set color keeps its own
		// alpha.
		if (isPaletteColorUsed()) {
			return color.colorWithAlpha(opacity);
		}
		return color;
	}

	@Override
	public void beginCalculate() {
		super.beginCalculate();
		minSize = 10;
		// sizeRange is 10, so sizes run from minSize 10 to 20.
		sizeRange = 20 - minSize;

		scale = 0;
		for (SeriesPoint elem_ : getSeries().getActualPoints()) {
			if (elem_.getValues().length >= getSampleValueCount() || loopGuard)
				scale = Math.max(scale, elem_.valueAt(1));
		}

		// With a largest second value of 50 the scale is 10 / 50 = 0.2, so a value of 25 gives
		// size 10 + 5 = 15. A maximum of zero or less gives scale 0, so every bubble stays at
		// minSize.
		scale = scale > 0 ? sizeRange / scale : 0;
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point_) {
		PointF pointF = computePoint(renderContext, point_, 0);
		PointDrawOptions drawOptions = (PointDrawOptions)point_.getPointData().getDrawOptions();
		// These setters change the point's own draw options on every layout pass.
		drawOptions.getMarker().getFillStyle().setFillMode(FillMode.Gradient);
		drawOptions.getMarker().getFillStyle().setGradientMode(GradientMode.TopLeftToBottomRight);
		drawOptions.getMarker().getFillStyle().setColor2(DrawColor.WHITE);
		RectF boundsRect = new RectF(pointF.x, pointF.y, pointF.x, pointF.y);
		int size = minSize;
		if (point_.getValues().length >= getSampleValueCount()) {
			size = (int)(size + scale * point_.valueAt(1));
			// A negative inset grows the zero-size rectangle to a square of side 2 * size around
			// the point.
			boundsRect.inset(-size, -size);
			if (loopGuard)
				boundsRect.inset(-minSize, -minSize);
		} else {
			size = minSize;
			boundsRect.inset(-size, -size);
		}
		
		if (renderContext.isRegionEnabled()) {
			// The region is at least 15 wide, so small bubbles still get a usable hit area, and it
			// is a square centered on the point.
			float regionWidth = Math.max(boundsRect.width(), 15);
			float halfRegionWidth = regionWidth / 2;
			RectF regionRect = new RectF(pointF.x - halfRegionWidth, pointF.y - halfRegionWidth
					, pointF.x - halfRegionWidth + regionWidth, pointF.y - halfRegionWidth + regionWidth);
			renderContext.addRegionWithRect(regionRect, point_);
		}
		return new PointSeriesPointLayout(point_, pointF, new Dimension(boundsRect));
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
        return new BubbleSeriesLabel(this);
	}

	@Override
	protected int getSampleValueCount() {
		// Each point needs two values; the one at index 1 is read as the bubble size.
		return 2;
	}
	
	
	public int getOpacity() {
		return opacity;
	}
	
	protected int getDefaultOpacity() {
		return 255;
	}
	
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

}
