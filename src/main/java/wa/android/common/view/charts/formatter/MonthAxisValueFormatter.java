package wa.android.common.view.charts.formatter;

import wa.android.common.view.charts.BarLineChartBase;
import wa.android.common.view.charts.components.AxisBase;

/**
 * Names the pairs of bars of a year by month: the bars at x 2i+1 and 2i+2 are month i+1 ("3月").
 */
public class MonthAxisValueFormatter implements IAxisValueFormatter {
	private final BarLineChartBase<?> chart;

	public MonthAxisValueFormatter(BarLineChartBase<?> chart) {
		this.chart = chart;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		int index = Math.round(value) - 1;
		if (index < 0 || index / 2 >= 12)
			return "";
		return (index / 2 + 1) + "月";
	}
}
