/*
 * Base for a plot's computed view state. It keeps the text measurer, plot, bounds and series data
 * given at construction, and subclasses turn them into a draw command, which ChartViewData adds to
 * its container.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.DrawCommand;

public abstract class PlotViewData {

    protected TextMeasurer textMeasurer;
    protected ChartPlot plot;
    protected RectF bounds;
    protected ArrayList<SeriesData> seriesData;

    public abstract DrawCommand createDrawCommand();

    public PlotViewData(TextMeasurer textMeasurer, ChartPlot plot, RectF bounds,
                        ArrayList<SeriesData> seriesData) {
        // The references are stored as given, so the rectangle and the list are shared with the
        // caller.
        this.textMeasurer = textMeasurer;
        this.plot = plot;
        this.bounds = bounds;
        this.seriesData = seriesData;
    }
}
