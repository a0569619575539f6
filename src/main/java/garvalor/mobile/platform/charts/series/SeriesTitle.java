package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DockableTitle;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;

/**
 * A title of one series, drawn like the chart titles.
 */
public class SeriesTitle extends DockableTitle {
	@Override
	protected ChartElement createCopy() {
		return new SeriesTitle();
	}

	@Override
	protected TitleBaseAppearance selectAppearance(MainAppearance appearance) {
		return appearance.titleAppearance();
	}
}
