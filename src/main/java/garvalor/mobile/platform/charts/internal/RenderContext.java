package garvalor.mobile.platform.charts.internal;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Per-series drawing context: visible bounds plus hit-test region registration.
 */
public class RenderContext {

    protected RectF bounds;
	protected ChartPlot plot;
    protected Series series;
    protected ChartControl chart;
    protected boolean hitTestEnabled;

    RenderContext(Series series, RectF bounds){
        this.series = series;
        this.bounds = bounds;
        this.plot = series.getChart().getPlot();
        this.chart = series.getChart();
        // Captured once, so later changes to the chart's hit-test setting don't affect this
        // context.
        this.hitTestEnabled = chart != null && chart.isHitTestEnabled();
    }

    public void addRegionWithPath(Path path, SeriesPoint point)	{
        RectF rect = new RectF();
        // With exact=false, bounds come from control points and can be larger than the drawn
        // shape.
        path.computeBounds(rect, false);
        addRegionWithRect(rect, point);
    }

    public void addRegionWithRect(RectF rect, Object data)
    {
        // With hit testing off, regions are silently discarded.
        if (this.hitTestEnabled)
            this.plot.getRegions().put(rect, data);
    }

    public boolean isRegionEnabled()
    {
        return this.hitTestEnabled;
    }

    /**
     * Determine whether a point is in the visible area

     * @param x
     * @param y
     * @return returns true if a point is in a visible area, else returns false
     */
    public boolean isVisible(int x, int y)
    {
        return this.bounds.contains(x, y);
    }

    /**
     * Determine whether a rect is in a visible area

     * @param x	rect left
     * @param y rect top
     * @param w	rect right
     * @param h rect bottom

     * @return returns true if a rect is in a visible area,else returns false
     */
    public boolean isVisible(int x, int y, int w, int h)
    {
        // Parameters are edges, not width and height. Rects that only touch the bounds don't count
        // as visible.
        return this.bounds.intersects(x, y, w, h);
    }
}
