package wa.android.common.view.charts.formatter;

import wa.android.common.view.charts.components.AxisBase;

/**
 * Writes an axis label (or a marker's x) for a value.
 */
public interface IAxisValueFormatter {

	/** axis: the axis the label is for; null for a marker */
	String getFormattedValue(float value, AxisBase axis);
}
