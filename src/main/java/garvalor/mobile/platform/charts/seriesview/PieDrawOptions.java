/*
 * Holds the drawing settings for pie sectors: the simple plot options plus a fill style, a border
 * style and a pointer location. When built from a series view, it sets the pointer to Bottom and
 * takes clones of the pie view's effective fill style and its border style. createCopy followed by
 * assign reproduces another instance and clones its styles.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.SimplePlotDrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

public class PieDrawOptions extends SimplePlotDrawOptions {
	private FillStyle fillStyle;
	private BorderStyle borderStyle;
	private DrawOptions.PointerLocation pointerLocation;

	/**
	 * Leaves all three fields null; createCopy relies on assign to fill them.
	 */
	protected PieDrawOptions() {
	}

	public PieDrawOptions(SimpleSeriesView simpleSeriesView) {
		super(simpleSeriesView);
		pointerLocation = DrawOptions.PointerLocation.Bottom;
		// Only a PieSeriesView supplies styles, and actualFillStyle falls back to the appearance's
		// fill when the view's own fill mode is None; any other view leaves both styles null.
		if (simpleSeriesView instanceof PieSeriesView) {
			fillStyle = (FillStyle) ((PieSeriesView) simpleSeriesView).actualFillStyle().clone();
			borderStyle = (BorderStyle) ((PieSeriesView) simpleSeriesView).getBorderStyle().clone();
		}
	}

	@Override
	protected ChartElement createCopy() {
		return new PieDrawOptions();
	}

	@Override
	public void assign(ChartElement source) {
		super.assign(source);
		// Beyond base-class state, the pointer location and the styles are copied, and only from a
		// PieDrawOptions source.
		if (this.getClass().isInstance(source)) {
			PieDrawOptions sourceOptions = (PieDrawOptions) source;
			pointerLocation = sourceOptions.pointerLocation;
			// A null source style stays null instead of being cloned.
			fillStyle = sourceOptions.fillStyle == null ? null : (FillStyle) sourceOptions.fillStyle.clone();
			borderStyle = sourceOptions.borderStyle == null ? null : (BorderStyle) sourceOptions.borderStyle.clone();
		}
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public DrawOptions.PointerLocation getPointerLocation() {
		return pointerLocation;
	}

	public void setPointerLocation(DrawOptions.PointerLocation pointerLocation) {
		this.pointerLocation = pointerLocation;
	}
}
