/*
 * Holds a chart's series. Whenever an item is added or replaced, it makes the collection's owner
 * the new series' owner, which is what lets Series.getChart reach the chart; a series taken out
 * keeps its owner, because the old item is ignored.
 */
package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartCollection;
import garvalor.mobile.platform.charts.ChartControl;

public class SeriesCollection extends ChartCollection<Series> {
    public SeriesCollection(ChartControl owner) {
        super(owner);
    }

    @Override
    protected void onItemChanged(Series newItem, Series oldItem, int changeType) {
        if (newItem != null) {
            newItem.setOwner(this.owner);
        }
    }

    public ChartControl getChart() {
        // The cast succeeds only while the collection is owned by a ChartControl.
        return (ChartControl) getOwner();
    }
}
