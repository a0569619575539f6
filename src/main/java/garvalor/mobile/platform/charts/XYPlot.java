/*
 * Manages an XY plot's primary X and Y axes plus extra axes. resetData binds each data series'
 * view to an axis this plot owns. computeAxisRange then sizes each axis from the X or Y ranges of
 * the series bound to it. When scrolling is enabled, getVisualSeriesBounds stretches the series
 * area so each point gets a fixed width. Side-by-side items, visual bounds and the minimum X
 * distance are cached, and updateVisibleSeries clears those caches.
 */
package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.axes.AxisY;
import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SideBySideItem;
import garvalor.mobile.platform.charts.internal.XYPlotViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class XYPlot extends ChartPlot implements IXYPlot {
    private AxisX axisX;
    private AxisY axisY;
    /**
     * Extra axes beyond the primary pair. A series view may keep an axis only if it is primary or
     * listed here.
     */
    private ArrayList<Axis2D> extraAxisXList;
    private ArrayList<Axis2D> extraAxisYList;
    /**
     * Only changes while scrolling is enabled, and it is forwarded to the X axis mapping.
     */
    private int scrollOffset;

    private boolean enableScrolling;

    /**
     * The caches below are filled lazily and cleared together in updateVisibleSeries.
     */
    private Double minXDistanceCache;
    private RectF visualBoundsCache;

    private ArrayList<SideBySideItem> sbsItemCache;
    /**
     * Pixels reserved per point when stretching the visual bounds for scrolling.
     */
    private int pointWidth;
    private boolean rotated;

    public XYPlot() {
        super();
        axisX = new AxisX(this);
        axisY = new AxisY(this);
        extraAxisXList = new ArrayList<Axis2D>();
        extraAxisYList = new ArrayList<Axis2D>();
        // 45 pixels on a pad when flowFlag is off, 30 pixels otherwise.
        if (CommonUtils.isPad() && !ChartCollection.flowFlag)
            pointWidth = 45;
        else
            pointWidth = 30;
    }

    /**
     * Rebinds an axis to the primary one when the view has none or has one this plot does not own.
     * The cast needs an XYSeriesView, and views that are null are skipped.
     */
    private void bindSeriesAxes(Series series) {
        final XYSeriesView view = (XYSeriesView) series.getSeriesView();
        if (view == null)
            return;
        AxisX viewAxisX = view.getAxisX();
        AxisY viewAxisY = view.getAxisY();
        if (viewAxisX == null || (viewAxisX != axisX && !extraAxisXList.contains(viewAxisX)))
            view.setAxisX(axisX);
        if (viewAxisY == null || (viewAxisY != axisY && !extraAxisYList.contains(viewAxisY)))
            view.setAxisY(axisY);
    }

    @Override
    protected ChartElement createCopy() {
        return new XYPlot();
    }

    @Override
    public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF seriesBounds, ArrayList<SeriesData> seriesData) {
        return new XYPlotViewData(textMeasurer, this, seriesBounds, seriesData);
    }

    /**
     * Axes are processed in this order: primary X, primary Y, extra X, extra Y. Each axis gets the
     * min and max over the ranges of the chart's data series bound to it.
     */
    @Override
    public void computeAxisRange() {
        boolean flag = ChartCollection.flowFlag;
        List<IAxis> axes = new ArrayList<IAxis>();
        axes.add(axisX);
        axes.add(axisY);
        axes.addAll(extraAxisXList);
        axes.addAll(extraAxisYList);
        Iterator<IAxis> iterator = axes.iterator();
        // The do-while needs at least one axis, and the list always holds the two primary axes.
        if (!flag && !iterator.hasNext())
            return;
        do {
            IAxis curAxis = iterator.next();
            double maxValue = -Double.MAX_VALUE;
            double minValue = Double.MAX_VALUE;
            DoubleRange range = null;
            Iterator<Series> seriesIterator = getChart().getDataSeries().iterator();
            while (seriesIterator.hasNext()) {
                Series series = seriesIterator.next();
                if (!XYSeriesView.class.isInstance(series.getSeriesView()) && !flag)
                    continue;
                final IXYSeriesView xyseriesView = (IXYSeriesView) series.getSeriesView();
                boolean onAxisX = xyseriesView.getAxisX() == curAxis;
                if (onAxisX) {
                    range = series.getXRange();
                }
                // With flowFlag off, a series bound to this axis as X uses its X range, and its Y
                // range is not considered.
                if ((!onAxisX || flag) && xyseriesView.getAxisY() == curAxis) {
                    range = series.getYRange();
                }
                if (range == null && !flag)
                    continue;
                if (maxValue < range.max)
                    maxValue = range.max;
                if (minValue > range.min)
                    minValue = range.min;
            }
            // no data for this axis: fall back to a unit range
            if (minValue > maxValue) {
                minValue = 0;
                maxValue = 1;
            }
            // A single value would give a zero-width range. For example, min = max = 5 becomes 4.5
            // to 5.5.
            if (minValue == maxValue) {
                minValue -= 0.5;
                maxValue += 0.5;
            }
            curAxis.getAxisMapping().computeRange(minValue, maxValue);
        } while (iterator.hasNext());
    }

    /**
     * After the base reset, every data series is rebound so its view refers only to axes of this
     * plot.
     */
    @Override
    protected void resetData() {
        boolean flag = ChartCollection.flowFlag;
        super.resetData();
        Iterator<Series> iterator = getChart().getDataSeries().iterator();
        if (!flag && !iterator.hasNext())
            return;
        do {
            bindSeriesAxes(iterator.next());
        } while (iterator.hasNext());
    }

    @Override
    protected void updateVisibleSeries() {
        super.updateVisibleSeries();
        minXDistanceCache = null;
        sbsItemCache = null;
        visualBoundsCache = null;
        minXDistanceCache = null;
    }

    @Override
    public AxisX getAxisX() {
        return axisX;
    }

    @Override
    public AxisY getAxisY() {
        return axisY;
    }

    /**
     * Always yields 1, cached until updateVisibleSeries clears it.
     */
    @Override
    public double getMinXDistance() {
        if (minXDistanceCache == null) {
            minXDistanceCache = 1d;
        }
        return minXDistanceCache;
    }

    public int getPointWidth() {
        return pointWidth;
    }

    /**
     * Collects one item per distinct side-by-side visible series, deduplicated through contains,
     * which uses equals. The cache is built once, and a new list is returned each call so callers
     * cannot change the cached list.
     */
    public ArrayList<SideBySideItem> getSbsItems() {
        boolean flag = ChartCollection.flowFlag;
        if (sbsItemCache == null) {
            sbsItemCache = new ArrayList<>();
            Iterator<Series> iterator = getVisibleSeries().iterator();
            if (flag || iterator.hasNext())
                do {
                    Series series = iterator.next();
                    if (series.getSeriesView().isSideBySide()) {
                        SideBySideItem item = new SideBySideItem(series);
                        if (!sbsItemCache.contains(item))
                            sbsItemCache.add(item);
                    }
                } while (iterator.hasNext());

        }
        return new ArrayList<SideBySideItem>(sbsItemCache);
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Without scrolling, returns seriesBounds itself. Otherwise the length is points × groups ×
     * pointWidth plus 4 pixels per gap, and the bounds only grow, never shrink. Example: 10
     * points, not side-by-side, pointWidth 30 gives 10×30 + 9×4 = 336. With two non-stacked
     * side-by-side series, groupCount is 3, giving 10×3×30 + 36 = 936.
     */
    @Override
    public RectF getVisualSeriesBounds() {
        boolean flag = ChartCollection.flowFlag;
        if (!enableScrolling)
            return seriesBounds;
        if (visualBoundsCache != null)
            return visualBoundsCache;
        int pointWidth = getPointWidth();
        int i = primary.getActualPoints().size();
        int j = 0;
        if (i > 1)
            j = (i - 1) * 4;
        // groupCount starts at 1, so the multiplier is never zero.
        if (primary.getSeriesView().isSideBySide()) {
            // one slot per side-by-side, non-stacked series, plus one
            int groupCount = 1;
            Iterator<Series> iterator = visibleSeries.iterator();
            if (flag || iterator.hasNext())
                do {
                    Series series = iterator.next();
                    if (series.getSeriesView().isSideBySide() && !series.getSeriesView().isStacked())
                        groupCount++;
                } while (iterator.hasNext());
            i *= groupCount != 0 ? groupCount : 1;
        }
        i *= pointWidth;
        i += j;
        RectF rectF = new RectF(seriesBounds);
        // Unrotated plots stretch the width and rotated plots stretch the height. With flowFlag
        // set, an unrotated plot stretches the height as well.
        if (!isRotated()) {
            rectF.right = rectF.left + Math.max(i, seriesBounds.width());
            if (flag) {
                rectF.bottom = rectF.top + Math.max(i, seriesBounds.height());
            }
        } else {
            rectF.bottom = rectF.top + Math.max(i, seriesBounds.height());
        }
        // A copy is cached and returned, so changes to the local rectangle do not reach the cache.
        visualBoundsCache = new RectF(rectF);
        return visualBoundsCache;
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public boolean isRotated() {
        return rotated;
    }

    /**
     * RectF.intersects uses strict comparisons, so only points strictly inside seriesBounds count
     * as visible, and points on an edge do not.
     */
    @Override
    public boolean isVisiblePoint(PointF point) {
        // the point is tested as a zero-size rectangle
        return seriesBounds.intersects(point.x, point.y, point.x, point.y);
    }

    @Override
    public boolean isVisibleRect(RectF rectF) {
        return seriesBounds.intersects(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    public void setPointWidth(int pointWidth) {
        this.pointWidth = pointWidth;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    /**
     * Ignored while scrolling is disabled. Repeating the same offset does nothing, and a new
     * offset goes only to the primary X axis mapping, even when the plot is rotated.
     */
    public void setScrollOffset(int scrollOffset) {
        if (!enableScrolling) {
            return;
        }
        if (this.scrollOffset == scrollOffset) {
            return;
        }
        else {
            this.scrollOffset = scrollOffset;
            axisX.getAxisMapping().setScrollOffset(scrollOffset);
        }
    }

}
