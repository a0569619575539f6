package wa.android.common.view.charts.interfaces.datasets;

import wa.android.common.view.charts.components.YAxis;
import wa.android.common.view.charts.data.Entry;

/**
 * What a chart reads from a data set: its entries, colours, label and value range.
 */
public interface IDataSet<E extends Entry> {

	int getEntryCount();

	E getEntryForIndex(int index);

	/** the colour of the entry at the index (the colours repeat) */
	int getColor(int index);

	String getLabel();

	int getValueTextColor();

	float getXMin();

	float getXMax();

	float getYMin();

	float getYMax();

	YAxis.AxisDependency getAxisDependency();
}
