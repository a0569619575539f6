/*
 * Abstract base for a layout that spans a whole series, holding the series layout it was built
 * from.
 */
package garvalor.mobile.platform.charts.seriesview;

public abstract class WholeSeiesLayout {
    protected SeriesLayout seriesLayout;

    protected WholeSeiesLayout(SeriesLayout seriesLayout) {
        this.seriesLayout = seriesLayout;
    }
}
