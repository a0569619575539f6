package wa.android.common.view.charts.formatter;

import wa.android.common.view.charts.BarLineChartBase;
import wa.android.common.view.charts.components.AxisBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the pairs of bars of a plan report: the bars at x 2i+1 and 2i+2 (plan and actual) are
 * titles[i]; other positions have no label.
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {
	public List<String> titles = new ArrayList<String>();
	private final BarLineChartBase<?> chart;

	public DayAxisValueFormatter(BarLineChartBase<?> chart) {
		this.chart = chart;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		int index = Math.round(value) - 1;
		if (index < 0 || index / 2 >= titles.size())
			return "";
		return titles.get(index / 2);
	}
}
