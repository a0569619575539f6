/*
 * Computes the axis extents of one series from its actual points: X spans the point positions and
 * Y spans the plotted values. Both results are then shifted or widened according to flags on the
 * series' view. An empty series yields null instead of a range.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.List;

import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class XYSeriesRangeCalcuator {
	private Series series;
	private IXYSeriesView seriesView;

	public XYSeriesRangeCalcuator(Series series) {
		this.series = series;
		// The view is cast once here, so a series whose view is not an IXYSeriesView fails at
		// construction rather than in the compute calls.
		this.seriesView = (IXYSeriesView) series.getSeriesView();
	}

	public DoubleRange computeXRange() {
		List<SeriesPoint> pts = series.getActualPoints();
		int len = pts.size();
		if (len > 0) {
			double min = Double.MAX_VALUE;
			double max = -Double.MAX_VALUE;
			for (int i = 0; i < len; i++) {
				// X is the point's position in the list, not a value the point carries, so three
				// points give 0 to 2 before any offset.
				double v = i;
				if (v > max)
					max = v;
				if (v < min)
					min = v;
			}
			// Side-by-side views widen the range by the offset range; positions 0..2 with an
			// offset of -0.4..0.4 become -0.4..2.4.
			if (seriesView.isSideBySide()) {
				DoubleRange r = XYPlotRenderContext.getSideBySideOffset(series);
				max += r.max;
				min += r.min;
			}
			return new DoubleRange(min, max);
		}
		return null;
	}

	public DoubleRange computeYRange() {
		List<SeriesPoint> pts = series.getActualPoints();
		int len = series.getActualPoints().size();
		if (len > 0) {
			double min = Double.MAX_VALUE;
			double max = -Double.MAX_VALUE;
			boolean stacked = seriesView.isStacked();
			if (stacked) {
				for (int i = 0; i < len; i++) {
					double v = XYPlotRenderContext.getStackedValue(series, pts.get(i), 0, true);
					if (v > max)
						max = v;
					if (v < min)
						min = v;
				}
			}
			// with loopGuard set, the plain values are scanned after the stacked ones as well
			if (!stacked || SeriesView.loopGuard) {
				for (int i = 0; i < len; i++) {
					double v = pts.get(i).valueAt(0);
					if (v > max)
						max = v;
					if (v < min)
						min = v;
				}
			}
			// Origin-dependent views always include zero, so values 3..7 give 0..7 and values
			// -5..-2 give -5..0.
			if (seriesView.isOriginDependent()) {
				if (0.0 > max)
					max = 0.0;
				if (0.0 < min)
					min = 0.0;
			}
			return new DoubleRange(min, max);
		}
		return null;
	}
}
