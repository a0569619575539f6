package wa.android.common.view.charts.data;

import java.util.List;

import wa.android.common.view.charts.interfaces.datasets.IBarDataSet;

/**
 * A series of bars.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

	public BarDataSet(List<BarEntry> values, String label) {
		super(values, label);
	}
}
