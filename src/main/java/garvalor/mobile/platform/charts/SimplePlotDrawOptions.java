package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.seriesview.SimpleSeriesView;

/**
 * Draw options of the series of a simple plot (pie, funnel, pyramid).
 */
public abstract class SimplePlotDrawOptions extends DrawOptions {
	protected SimplePlotDrawOptions() {
	}

	protected SimplePlotDrawOptions(SimpleSeriesView view) {
		super(view);
	}
}
