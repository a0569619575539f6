/*
 * Draw options for pyramid series. Alongside the base options, it holds its own fill and border
 * styles, cloned from the view when constructed and from another options object in assign.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.SimplePlotDrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

public class PyramidDrawOptions extends SimplePlotDrawOptions {
	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	/**
	 * Used only by createCopy; both styles stay null until assign copies them from a source.
	 */
	protected PyramidDrawOptions() {
		super();
	}

	/**
	 * The fill comes from actualFillStyle, so when the view's own fill mode is None the appearance
	 * fill style is cloned instead.
	 */
	public PyramidDrawOptions(PyramidSeriesView parent) {
		super(parent);
		fillStyle = (FillStyle) parent.actualFillStyle().clone();
		borderStyle = (BorderStyle) parent.getBorderStyle().clone();
	}

	@Override
	protected ChartElement createCopy() {
		return new PyramidDrawOptions();
	}

	@Override
	public void assign(ChartElement source) {
		super.assign(source);
		// Styles are copied only when the source is this class or a subclass; otherwise they keep
		// their current values, which are null on an instance made by createCopy.
		if (getClass().isInstance(source)) {
			PyramidDrawOptions options = (PyramidDrawOptions) source;
			fillStyle = (FillStyle) options.fillStyle.clone();
			borderStyle = (BorderStyle) options.borderStyle.clone();
		}
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

}
