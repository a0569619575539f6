package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartPlot;

/**
 * An axis: its value mapping, its label settings and the plot that owns it.
 */
public interface IAxis {
	AxisMapping getAxisMapping();

	AxisLabel getLabel();

	ChartPlot getPlot();
}
