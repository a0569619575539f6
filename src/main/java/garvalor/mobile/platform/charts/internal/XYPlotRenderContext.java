/*
 * Render context for an XY series view that supports rotated plots. When the plot is rotated, each
 * method swaps its x and y arguments before passing them to the plot transform, so arguments run
 * along the vertical axis and values along the horizontal one.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

public final class XYPlotRenderContext extends XYPlotRenderContextBase {
    public XYPlotRenderContext(XYSeriesView parSeriesView, RectF parBounds) {
        super(parSeriesView.getSeries(), parBounds);
    }

    /**
     * With rotation on, a call with (2,5) asks the transform for the point of (5,2).
     */
    public PointF getAbsolutedPoint(double x, double y) {
        return isRotated()
                ? transform.getAbsolutePoint(y, x)
                : transform.getAbsolutePoint(x, y);
    }

    public PointF getAbsolutedPointForXValue(double x, double y) {
        return isRotated()
                ? transform.getAbsolutePointForXValue(y, x)
                : transform.getAbsolutePointForXValue(x, y);
    }

    public PointF getAbsolutedPointForYValue(double x, double y) {
        return isRotated()
                ? transform.getAbsolutePointForYValue(y, x)
                : transform.getAbsolutePointForYValue(x, y);
    }

    @Override
    public PointF getPoint(double x, double y) {
        return isRotated()
                ? transform.getPoint(y, x)
                : transform.getPoint(x, y);
    }

    /**
     * Assumes the plot behind this context is an XYPlot; the cast fails for other IXYPlot types.
     */
    public boolean isRotated() {
        return ((XYPlot)xyPlot).isRotated();
    }

}
