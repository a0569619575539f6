/*
 * Base render context for XY series: it holds the plot's axes and a coordinate transform for the
 * series. It also works out the side-by-side slot a series takes around each argument and the
 * stacked value of a point. Screen rectangles come from the subclass's getPoint, so rotation and
 * axis direction are handled there.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;

public abstract class XYPlotRenderContextBase  extends RenderContext {
    /**
     * Field initializers run after the RenderContext constructor, so plot is already set when
     * these casts and axis lookups run.
     */
    protected IXYPlot xyPlot = (IXYPlot) plot;
    protected IAxis axisX = xyPlot.getAxisX();
    protected IAxis axisY = xyPlot.getAxisY();
    protected PlotTransform transform;
    protected DoubleRange cachedSideBySideOffset;

    protected XYPlotRenderContextBase(Series parSeries, RectF parClientRect) {
        super(parSeries, parClientRect);
        transform = PlotTransform.create(parSeries);
    }

    /**
     * Starts with a slot of width 0.8 centred on the argument. A side-by-side series gets an equal
     * share of it by its index among the side-by-side items: with 4 items, step 0.2, index 1 gives
     * (-0.2, 0.0). The range is then scaled by the smallest X distance, so with distance 2 it
     * becomes (-0.4, 0.0).
     */
    public static DoubleRange getSideBySideOffset(Series parSeries) {
        XYPlot plot = (XYPlot) parSeries.getChart().getPlot();
        double lower = -0.4;
        double upper = 0.4;
        if (((IXYSeriesView) parSeries.getSeriesView()).isSideBySide()) {

            ArrayList<SideBySideItem> routinesBoth = plot.getSbsItems();
            double step = 0.8 / (routinesBoth.size());
            double pos = routinesBoth.indexOf(new SideBySideItem(parSeries));
            lower = lower + pos * step;
            upper = lower + step;
        }
        double averDelta = plot.getMinXDistance();
        // MAX_VALUE means no distance was found, so the slot is kept in argument units.
        if (averDelta == Double.MAX_VALUE) {
            averDelta = 1.0;
        }
        lower *= averDelta;
        upper *= averDelta;
        return new DoubleRange(lower, upper);
    }

    /**
     * Walks the chart's data series in order up to this series. It adds the value of the first
     * point with the same argument in each earlier stacked series of the same stack group, but
     * only if that value has the same sign as this point's value. With earlier values 3, -2 and 5
     * and a value of 4, below is 8: the result is 12 when parPositive is true and 8 when it is
     * false.
     */
    public static float getStackedValue(Series parSeries, SeriesPoint parSeriesPoint,
                                        int parValueIndex, boolean parPositive) {
        String argument = parSeriesPoint.getArgument();
        double value = parSeriesPoint.valueAt(parValueIndex);
        float res;
        if (parPositive) {
            res = (float) (0 + value);
        } else {
            res = (float) 0;
        }
        String stackGroup = parSeries.getStackGroup();
        float below = 0;
        for (Series cur : parSeries.getChart().getDataSeries()) {
            // Only series before this one count, so the order of the chart's series list sets the
            // stacking order.
            if (parSeries.equals(cur)) {
                res += below;
                break;
            }
            String curStackGroup = cur.getStackGroup();
            boolean isStacked = ((IXYSeriesView) cur.getSeriesView()).isStacked();
            if (isStacked && curStackGroup.compareTo(stackGroup) == 0) {
                for (SeriesPoint point : cur.getActualPoints()) {
                    // only the first point with the same argument is taken into account
                    if (argument.compareTo(point.getArgument()) == 0) {
                        double curValue = point.valueAt(parValueIndex);
                        if (value >= 0 && curValue >= 0 || value < 0 && curValue < 0) {
                            below = (float) (below + curValue);
                        }
                        break;
                    }
                }
            }
        }
        res += 0;
        return res;
    }

    public abstract PointF getPoint(double x, double y);

    /**
     * Sorts the mapped corners so that left ≤ right and top ≤ bottom, whichever corner lands where
     * after the transform.
     */
    public RectF getRect(double x1, double y1, double x2, double y2) {
        RectF res = new RectF();
        PointF a = getPoint(x1, y1);
        PointF b = getPoint(x2, y2);
        if (a.x > b.x) {
            res.left = b.x;
            res.right = a.x;
        } else {
            res.left = a.x;
            res.right = b.x;
        }
        if (a.y > b.y) {
            res.top = b.y;
            res.bottom = a.y;
        } else {
            res.top = a.y;
            res.bottom = b.y;
        }
        return res;
    }

    /**
     * Computed once per context and then reused, so later changes to the side-by-side items do not
     * change the cached range.
     */
    public DoubleRange getSideBySideOffset() {
        if (cachedSideBySideOffset == null) {
            cachedSideBySideOffset = getSideBySideOffset(series);
        }
        return cachedSideBySideOffset;
    }

    public float getStackedValue(SeriesPoint parSeriesPoint, int parValueIndex, boolean parPositive) {
        return getStackedValue(series, parSeriesPoint, parValueIndex, parPositive);
    }

}
