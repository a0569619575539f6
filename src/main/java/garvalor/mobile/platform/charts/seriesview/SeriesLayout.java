/*
 * Abstract collection of point layouts for one series, tied to that series' data. Subclasses
 * supply the draw command, and the series view is reached through the data's series.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartCollection;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;

public abstract class SeriesLayout extends ChartCollection<SeriesPointLayout> {
    protected SeriesData seriesData;

    protected SeriesLayout(SeriesData seriesData) {
        this.seriesData = seriesData;
    }

    public SeriesView baseSeriesView() {
        return seriesData.getSeries().getSeriesView();
    }

    public abstract DrawCommand createDrawCommand();

    public SeriesData getSeriesData() {
        return seriesData;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public WholeSeiesLayout wholeSeriesLayout() {
        return null;
    }
}
