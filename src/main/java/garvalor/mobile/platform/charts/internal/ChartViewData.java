/*
 * Builds the view data for a chart control inside a given rectangle, then turns it into one
 * container draw command. Construction snapshots the control's series and plot and asks the plot
 * for series data per series. It then docks the titles and legend inside the inset bounds and
 * updates axis ranges for XY plots. Only after that does it ask the plot to compute its view data
 * within the remaining rectangle. createDrawCommand later stacks the background, legend, titles
 * and plot drawing in that order.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.ChartTitle;
import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.BubbleSeriesView;
import garvalor.mobile.platform.charts.seriesview.LineSeriesView;
import garvalor.mobile.platform.charts.seriesview.PointSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public final class ChartViewData {
    private ChartControl control;
    private RectF bounds;
    private RectF initialBounds;
    private TextMeasurer textMeasurer;
    private Series[] series;
    private ChartPlot plot;
    private ArrayList<SeriesData> seriesData;
    private PlotViewData plotViewData;
    private RectF layoutBounds;

    /**
     * Private, so create is the only way in; it passes the same rectangle as both bounds and
     * initialBounds.
     */
    private ChartViewData(ChartControl control, RectF bounds, RectF initialBounds) {
        // Read once into a local; when it is zero the loop below takes its plain path.
        int drawFlag = SeriesData.drawFlag;
        this.control = control;
        this.bounds = bounds;
        this.initialBounds = initialBounds;
        this.textMeasurer = new TextMeasurer();
        this.series = control.getDataSeries().toArray(new Series[0]);
        this.plot = control.getPlot();
        // Without a plot, seriesData and plotViewData stay null. createDrawCommand still draws the
        // background, legend and titles, laid out here.
        if (this.plot == null) {
            this.layoutBounds = computeLayout();
        } else {
            this.seriesData = new ArrayList<SeriesData>();
            Series[] allSeries = this.series;
            int count = allSeries.length;
            int index = 0;
            // The guard skips the loop for an empty series array, since the do-while would
            // otherwise read element 0.
            if ((drawFlag != 0) || (index < count)) {
                do {
                    Series series = allSeries[index];
                    SeriesData seriesData = this.plot.createSeriesData(this.textMeasurer, series);
                    SeriesView view = series.getSeriesView();
                    // Line, bubble and point views are appended and all others are inserted at the
                    // front. For series A, L, B where only L is a line view, the list becomes B,
                    // A, L: the other views in reverse order, then these in their original order.
                    if ((view instanceof LineSeriesView) || (view instanceof BubbleSeriesView) || (view instanceof PointSeriesView)) {
                        this.seriesData.add(seriesData);
                        if (drawFlag == 0) {
                            // In a do-while, continue jumps to the loop condition, so the index
                            // still advances.
                            continue;
                        }
                    }
                    this.seriesData.add(0, seriesData);
                } while (++index < count);
            }
            // Layout and the axis range update must both run before calculateViewData, which
            // receives the rectangle left after titles and legend.
            this.layoutBounds = computeLayout();
            updateAxisRange();
            this.plotViewData = plot.calculateViewData(textMeasurer, this.layoutBounds, this.seriesData);
        }
    }

    private void updateAxisRange() {
        if (IXYPlot.class.isInstance(this.plot)) {
            IXYPlot xyPlot = (IXYPlot) plot;
            xyPlot.computeAxisRange();
        }
    }

    /**
     * Each dock step works in the space left by the one before: the bounds inset by the spacing,
     * then the titles, then the legend. With 400x300 bounds and spacing 10, the titles start from
     * a 380x280 rectangle.
     */
    private RectF computeLayout() {
        RectF chartRect = new RectF(this.bounds);
        int spacing = this.control.getElementSpacing();
        chartRect.inset(spacing, spacing);

        RectF titleBounds = DockLayoutCalculator.calculateLayout(this.control.getTitles().toArray(new ChartTitle[0]), chartRect, spacing);
        RectF legendBounds = DockLayoutCalculator.calculateLayout(new Legend[]{control.getLegend()}, titleBounds, spacing);

        // A fresh copy, independent of the rectangle the layout calculator returned.
        return new RectF(legendBounds);
    }

    public static ChartViewData create(ChartControl control, RectF bounds) {
        return new ChartViewData(control, bounds, bounds);
    }

    public DrawCommand createDrawCommand() {
        int drawFlag = SeriesData.drawFlag;
        ContainerDrawCommand container = new ContainerDrawCommand();
        DrawColor color = control.getAppearance().chartAppearance().getBackColor();
        // The background fills the full bounds, not the inset ones. It is drawn only when the
        // colour is non-empty and the control opts in.
        if ((!color.isEmpty()) && (control.isUseAppearanceBackColor())) {
            FillStyle s = new FillStyle();
            s.setFillMode(FillMode.Solid);
            container.addChildCommand(s.createDrawCommand(bounds, color));
        }
        if (control.getLegend().isVisible())
            container.addChildCommand(control.getLegend().createDrawCommand());

        Iterator<ChartTitle> it = control.getTitles().iterator();
        // When the flag is zero, hasNext is tested before each next, so an empty title list adds
        // nothing; the break stops after the last title.
        while ((drawFlag != 0) || (it.hasNext())) {
            container.addChildCommand(it.next().createDrawCommand());
            if (!it.hasNext()) break;
        }
        // Null when the control has no plot, so then only the background, legend and titles are
        // drawn.
        if (plotViewData != null)
            container.addChildCommand(plotViewData.createDrawCommand());
        return container;
    }
}
