/*
 * Label for bar series that inherits all layout and drawing from SeriesLabelBase and only decides
 * where its fallback colors come from: the bar section of the chart's active appearance.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class BarSeriesLabel extends SeriesLabelBase {
	private BarSeriesLabel() {

	}

	public BarSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	protected ChartElement createCopy() {
		return new BarSeriesLabel();
	}

	@Override
	protected SeriesLabelAppearance getLabelAppearance() {
		// With no active appearance this returns null, so the inherited color getters that fall
		// back to the appearance need one whenever the label's own colors are left empty.
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		if (mainAppearance != null) {
			return mainAppearance.barTypeAppearance().labelAppearance();
		}
		return null;
	}

}
