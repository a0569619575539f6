package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * Colours a series, or one of its points, is drawn with. They start from the series view's colours.
 */
public abstract class DrawOptions extends ChartElement {
	/**
	 * Side of an animated pie the pointer is shown on.
	 */
	public enum PointerLocation {
		Left, Top, Right, Bottom
	}

	private DrawColor color = DrawColor.EMPTY;
	private DrawColor color2 = DrawColor.EMPTY;
	private DrawColor color3 = DrawColor.EMPTY;

	protected DrawOptions() {
	}

	protected DrawOptions(SeriesView view) {
		color = view.actualColor();
		color2 = view.actualColor2();
		color3 = view.actualColor3();
	}

	@Override
	public void assign(ChartElement element) {
		super.assign(element);
		if (element instanceof DrawOptions) {
			DrawOptions options = (DrawOptions) element;
			color = options.color;
			color2 = options.color2;
			color3 = options.color3;
		}
	}

	/**
	 * Takes the colours of the point at index: its own palette colours when the view colours each
	 * point, else the series colours.
	 */
	public void initSeriesPointDrawOptions(SeriesView view, SeriesPoint point, int index) {
		color = view.getPointColor(index);
		color2 = view.getPointColor2(index);
		color3 = view.getPointColor3(index);
	}

	public DrawColor getColor() {
		return color;
	}

	public DrawColor getColor2() {
		return color2;
	}

	public DrawColor getColor3() {
		return color3;
	}

}
