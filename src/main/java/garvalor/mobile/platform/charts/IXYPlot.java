package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.axes.IAxis;

/**
 * A plot that maps point arguments and values through an X and a Y axis.
 */
public interface IXYPlot {
	IAxis getAxisX();

	IAxis getAxisY();

	/**
	 * Sets the range of every axis from the series bound to it.
	 */
	void computeAxisRange();

	/**
	 * The smallest distance between two arguments, Double.MAX_VALUE when none is known.
	 */
	double getMinXDistance();
}
