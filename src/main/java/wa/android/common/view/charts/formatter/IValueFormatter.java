package wa.android.common.view.charts.formatter;

import wa.android.common.view.charts.data.Entry;

/**
 * Writes the value drawn at an entry.
 */
public interface IValueFormatter {

	String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
