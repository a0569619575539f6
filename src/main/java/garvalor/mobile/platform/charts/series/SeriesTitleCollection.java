/*
 * A collection of series titles owned by a Series. Its change hook does nothing, so unlike the
 * series and point collections it never sets or clears the owner of its items.
 */
package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartCollection;

public class SeriesTitleCollection extends ChartCollection<SeriesTitle> {
    public SeriesTitleCollection(Series owner) {
        super(owner);
    }

    @Override
    protected void onItemChanged(SeriesTitle newItem, SeriesTitle oldItem, int changeType) {
    }
}
