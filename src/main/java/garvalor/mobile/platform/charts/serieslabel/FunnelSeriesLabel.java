/*
 * Label for funnel series that takes fallback colors from the funnel section of the active
 * appearance and anchors at the near edge in both directions. Its per-point layout returns null,
 * so only the calculateLayout overload that takes explicit connector points can produce a funnel
 * label.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.seriesview.FunnelSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class FunnelSeriesLabel extends SeriesLabelBase {
	private FunnelSeriesLabel() {

	}

	public FunnelSeriesLabel(FunnelSeriesView seriesView) {
		super(seriesView);
	}

	@Override
	protected ChartElement createCopy() {
		return new FunnelSeriesLabel();
	}

	@Override
	protected SeriesLabelAppearance getLabelAppearance() {
		// Null when no appearance is active; the inherited color getters then need the label's own
		// colors set.
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		if (mainAppearance != null) {
			return mainAppearance.funnelTypeApperance().labelAppearance();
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

}
