package wa.android.common.view.charts.interfaces.datasets;

import wa.android.common.view.charts.data.BarEntry;

/**
 * A data set of bars.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
