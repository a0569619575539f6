/*
 * Drawing options for point series, carrying a clone of the view's marker alongside the base
 * DrawOptions state; createCopy followed by assign rebuilds an equivalent instance.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.marker.MarkerBase;

public class PointDrawOptions extends DrawOptions {
	private MarkerBase marker;

	/**
	 * Leaves marker null, so that assign on a createCopy result clones the source marker.
	 */
	protected PointDrawOptions() {
	}

	public PointDrawOptions(PointSeriesView view) {
		super(view);
		marker = (MarkerBase) ((view.marker).clone());
	}

	public PointDrawOptions(RadarPointSeriesView view) {
		super(view);
		marker = (MarkerBase) ((view.getMarker()).clone());
	}

	@Override
	protected ChartElement createCopy() {
		return new PointDrawOptions();
	}

	@Override
	public void assign(ChartElement source) {
		super.assign(source);
		if (this.getClass().isInstance(source)) {
			PointDrawOptions sourcePointOptions = (PointDrawOptions) source;
			// A target without a marker receives a clone of the source marker; one that already
			// has a marker keeps the same object and is updated through marker.assign.
			if (marker == null) {
				marker = (MarkerBase) sourcePointOptions.marker.clone();
				if (!SeriesView.isLoop)
					return;
			}
			marker.assign(sourcePointOptions.marker);
		}
	}

	public MarkerBase getMarker() {
		return marker;
	}

}
