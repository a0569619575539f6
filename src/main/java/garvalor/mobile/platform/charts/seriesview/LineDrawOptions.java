/*
 * Carries the drawing settings for a line series: the marker options of its base plus its own
 * clone of the view's LineStyle, taken in the constructors from a line or radar line view.
 * createCopy followed by assign gives a copy whose style is again a clone of the source's.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.LineStyle;

public class LineDrawOptions extends PointDrawOptions {
	private LineStyle lineStyle;

	/**
	 * Bare instance used by createCopy; assign later replaces this default style.
	 */
	public LineDrawOptions() {
		lineStyle = new LineStyle();
	}

	public LineDrawOptions(LineSeriesView seriesView) {
		super(seriesView);
		lineStyle = (LineStyle) seriesView.getLineStyle().clone();
	}

	public LineDrawOptions(RadarLineSeriesView seriesView) {
		super(seriesView);
		lineStyle = (LineStyle) seriesView.getLineStyle().clone();
	}

	@Override
	protected ChartElement createCopy() {
		return new LineDrawOptions();
	}

	@Override
	public void assign(ChartElement source) {
		super.assign(source);
		// The style is copied only when source is an instance of this object's runtime class;
		// otherwise only the base state from super.assign is taken.
		if (this.getClass().isInstance(source)) {
			LineDrawOptions options = (LineDrawOptions) source;
			lineStyle = (LineStyle) options.lineStyle.clone();
		}
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

}
