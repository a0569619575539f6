/*
 * The point list of a series, which keeps each point's owner in step with its membership. An added
 * or replacing point is owned by the collection's owner, and a removed or replaced point loses its
 * owner; SeriesPoint.index and isShowLabel rely on this. The addPoint helpers build points with
 * the value-checking constructors, so an empty values list throws before anything is added.
 */
package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartCollection;

public class SeriesPointCollection extends ChartCollection<SeriesPoint> {
    public SeriesPointCollection(SeriesBase owner) {
        super(owner);
    }

    @Override
    protected void onItemChanged(SeriesPoint newItem, SeriesPoint oldItem, int changeType) {
        if (newItem != null) {
            newItem.setOwner(this.owner);
        }
        if (oldItem != null) {
            // Detaching the old point makes its index return -1 and its own showLabel flag apply
            // again.
            oldItem.setOwner(null);
        }
    }

    public SeriesPoint addPoint(double argument, double... values) {
        SeriesPoint point = new SeriesPoint(argument, values);
        add(point);
        return point;
    }

    public SeriesPoint addPoint(String argument, double... values) {
        SeriesPoint point = new SeriesPoint(argument, values);
        add(point);
        return point;
    }

    public Series getSeries() {
        // The constructor accepts any SeriesBase, but this cast succeeds only when the owner is a
        // Series.
        return (Series)getOwner();
    }
}
