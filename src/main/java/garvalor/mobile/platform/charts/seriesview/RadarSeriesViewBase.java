/*
 * Base for series views drawn on a radar plot. It holds the radar X and Y axes, a radar render
 * context and a per-point coloring flag, and maps a data point to screen coordinates through that
 * context. X and Y ranges come from a range calculator built over the owning series on each call.
 * Another view counts as compatible when both report RadarPlot as their plot type.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.axes.RadarAxisX;
import garvalor.mobile.platform.charts.axes.RadarAxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RadarPlotRenderContext;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public abstract class RadarSeriesViewBase extends SeriesView implements IXYSeriesView {
    private RadarAxisX axisX;
    private RadarAxisY axisY;
    protected RadarPlotRenderContext renderContext;

    private boolean colorEach;

    /**
     * Uses the point's index as X and the value at valueIndex as Y. A stacked view replaces Y with
     * the context's stacked value, and a side-by-side view shifts X by the center of the
     * side-by-side offset: index 3 with center 0.1 gives X 3.1. Both checks return false here, so
     * only subclasses that override them take those branches.
     */
    protected PointF calculatePoint(RadarPlotRenderContext renderContext, SeriesPoint point, int valueIndex) {
        double xValue = point.index();
        double yValue = point.valueAt(valueIndex);
        if (isStacked())
            yValue = renderContext.getStackedValue(point, valueIndex, true);
        if (isSideBySide())
            xValue += renderContext.getSideBySideOffset().getCenter();
        return renderContext.getPoint(xValue, yValue);
    }

    public boolean actualColorEach() {
        return colorEach;
    }

    public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
        return null;
    }

    public RadarAxisX getAxisX() {
        return axisX;
    }

    public RadarAxisY getAxisY() {
        return axisY;
    }

    public Class getPlotType() {
        return RadarPlot.class;
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    public DoubleRange getXRange() {
        return new XYSeriesRangeCalcuator(getSeries()).computeXRange();
    }

    public DoubleRange getYRange() {
        return new XYSeriesRangeCalcuator(getSeries()).computeYRange();
    }

    public boolean isColorEach() {
        return colorEach;
    }

    @Override
    public boolean isCompatible(SeriesView otherValue) {
        return getPlotType().equals(otherValue.getPlotType());
    }

    @Override
    public boolean isOriginDependent() {
        return true;
    }

    public boolean isSideBySide() {
        return false;
    }

    public boolean isStacked() {
        return false;
    }

    public void setAxisX(RadarAxisX value) {
        axisX = value;
    }

    public void setAxisY(RadarAxisY value) {
        axisY = value;
    }

    public void setColorEach(boolean val) {
        colorEach = val;
    }

    /**
     * The cast happens when the context is stored, so a context that is not a
     * RadarPlotRenderContext throws ClassCastException here rather than at draw time.
     */
    public void setRenderContext(RenderContext value) {
        renderContext = (RadarPlotRenderContext) value;
    }

}
