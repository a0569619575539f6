/*
 * Chooses the positions along an axis where labels go, according to the label's mode. It either
 * walks the axis mapping's iterator or takes the index of each data point across all chart series,
 * optionally thinning them by a minimum gap.
 */
package garvalor.mobile.platform.charts.axes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.internal.IntervalIterator;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class AxisGridValues {
	private ArrayList<Double> values = new ArrayList<Double>();
	private IAxis axis;

	public AxisGridValues(IAxis axis) {
		this.axis = axis;

		// None leaves the list empty. A null mode matches no branch and falls through to
		// collectAllValues. With AxisBase.flag set, Hybrid and Series also append all iterator
		// values after their spaced ones.
		AxisLabelMode labelMode = this.axis.getLabel().getLabelMode();
		if (labelMode != AxisLabelMode.None) {
			if (labelMode == AxisLabelMode.Hybrid) {
				collectSpacedValues(axis.getAxisMapping().visibleInterval());
				if (!AxisBase.flag)
					return;
			}
			if (labelMode == AxisLabelMode.Series) {
				// Double.MIN_VALUE serves as a marker meaning keep every point index, with no
				// spacing.
				collectSpacedValues(Double.MIN_VALUE);
				if (!AxisBase.flag)
					return;
			}
			collectAllValues();

		}
	}

	private void collectAllValues() {
		IntervalIterator iterator = this.axis.getAxisMapping().createIterator();
		// The do-while records the starting value before advancing, so at least one value is
		// always added.
		do
			this.values.add(iterator.current());
		while (iterator.next());
	}

	private void collectSpacedValues(double interval) {

		ChartPlot chartplot = this.axis.getPlot();
		HashMap<Integer, SeriesPoint> pointMap = new HashMap<Integer, SeriesPoint>();

		// Each non-negative index is kept once, taken from the first series that holds it.
		// Negative indexes are dropped.
		for (Series series : chartplot.getChart().getDataSeries()) {
			for (SeriesPoint point : series.getActualPoints()) {
				Integer index = point.index();
				if ((index.intValue() >= 0) && (!pointMap.containsKey(index)))
					pointMap.put(index, point);
			}

		}

		double currentVal = -Double.MAX_VALUE;
		for (SeriesPoint point : pointMap.values()) {
			double position = point.index();
			// The first visited point passes for any finite interval, since currentVal starts at
			// -Double.MAX_VALUE. Example: with interval 2 and indexes visited as 0, 1, 2, 3, 4,
			// the kept values are 0, 2 and 4.
			if (interval == Double.MIN_VALUE || position - currentVal >= interval) {
				this.values.add(position);
				currentVal = position;
			}

		}

	}

	public List<Double> getValues() {
		return this.values;
	}
}
