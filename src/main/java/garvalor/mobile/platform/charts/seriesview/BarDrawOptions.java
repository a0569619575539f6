/*
 * Draw options for bar series. They carry a fill style and a border style obtained through clone()
 * from the view's actual fill style and its border style.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

public class BarDrawOptions extends DrawOptions {
	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	private BarDrawOptions() {
		this.fillStyle = new FillStyle();
		this.borderStyle = new BorderStyle();
	}

	public BarDrawOptions(BarSeriesView view) {
		super(view);
		this.fillStyle = (FillStyle) view.getActualFillStyle().clone();
		this.borderStyle = (BorderStyle) view.getBorderStyle().clone();
	}

	/**
	 * Returns a bare instance with default styles.
	 */
	protected ChartElement createCopy() {
		return new BarDrawOptions();
	}

	/**
	 * Unlike AreaDrawOptions, this copies into the existing style objects through their assign
	 * methods instead of replacing them. A source of another class gets only the base copy.
	 */
	public void assign(ChartElement source) {
		super.assign(source);
		if (getClass().isInstance(source)) {
			BarDrawOptions barDrawOptions = (BarDrawOptions) source;
			this.borderStyle.assign(barDrawOptions.borderStyle);
			this.fillStyle.assign(barDrawOptions.fillStyle);
		}
	}

	public BorderStyle getBorderStyle() {
		return this.borderStyle;
	}

	public FillStyle getFillStyle() {
		return this.fillStyle;
	}
}
