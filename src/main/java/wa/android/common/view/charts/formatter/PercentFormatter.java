package wa.android.common.view.charts.formatter;

import java.text.DecimalFormat;

import wa.android.common.view.charts.data.Entry;

/**
 * A value that is a share in percent, with one decimal: 25 gives "25.0 %".
 */
public class PercentFormatter implements IValueFormatter {
	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
		return format.format(value) + " %";
	}
}
