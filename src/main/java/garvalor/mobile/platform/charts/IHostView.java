package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The view that shows a chart and receives its callbacks.
 */
public interface IHostView {
	void customDrawSeries(CustomDrawSeriesEventArgs e);

	void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs e);

	void didInvalidate();

	void didSeriesPointHited(SeriesPoint point);
}
