/*
 * Label for pie series that shows each point as a percentage of the whole series and takes
 * fallback colors from the pie section of the active appearance. It anchors at the near edge both
 * ways, and its per-point layout returns null, so labels are placed through the calculateLayout
 * overload that takes connector points.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PieSeriesLabel extends SeriesLabelBase {
	private PieSeriesLabel() {

	}

	public PieSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	protected ChartElement createCopy() {
		return new PieSeriesLabel();
	}

	@Override
	protected SeriesLabelAppearance getLabelAppearance() {
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		if (mainAppearance != null) {
			return mainAppearance.pieTypeApperance().labelAppearance();
		}
		return null;
	}

	@Override
	protected Alignment getDefaultVerticalAlignment() {
		return Alignment.Near;
	}

	@Override
	protected Alignment getDefaultHorizontalAlignment() {
		return Alignment.Near;
	}

	@Override
	public SeriesLabelLayout calculateLayout(SeriesPointLayout layout) {
		return null;
	}

	@Override
	public double getActualPointValue(SeriesPoint point) {
		// The share is taken against the absolute sum of value index 0: a first value of 25 in a
		// series whose absolute sum is 200 gives 25 * 100 / 200 = 12.5.
		return point.firstValue() * 100 / point.getSeriesBase().getAbsoluteSumValue(0);
	}
	
    

}
