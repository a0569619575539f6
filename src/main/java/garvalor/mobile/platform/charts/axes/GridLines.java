/*
 * Holds the settings for an axis's major and minor grid lines: visibility, color and line style.
 * Both colors start as DrawColor.EMPTY, meaning no color of their own. Until a color is set, the
 * getActual methods therefore fall back to the chart appearance.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class GridLines extends ChartElement {
	/**
	 * Starts false; AxisX and AxisY set it when they create their grid lines.
	 */
	private boolean visible;
	private boolean minorVisible;
	private DrawColor color = DrawColor.EMPTY;
	private DrawColor minorColor = DrawColor.EMPTY;
	private LineStyle lineStyle = new LineStyle();
	private LineStyle minorLineStyle = new LineStyle();

	protected GridLines() {

	}

	public GridLines(AxisBase axis) {
		super(axis);
	}

	/**
	 * Resolution order is the own color if it is not empty, then the appearance's color, then null
	 * when no appearance is given. getActualMinorColor follows the same order using the minor
	 * colors.
	 */
	public DrawColor getActualColor(GridLinesAppearance gridAppearance) {
		if (!DrawColor.isEmpty(this.color)) {
			return this.color;
		}
		if (gridAppearance == null) {
			return null;
		} else {
			return gridAppearance.getColor();
		}
	}

	public DrawColor getActualMinorColor(GridLinesAppearance gridAppearance) {
		if (!DrawColor.isEmpty(this.minorColor)) {
			return this.minorColor;
		}
		if (gridAppearance == null) {
			return null;
		} else {
			return gridAppearance.getMinorColor();
		}
	}

	public DrawColor getColor() {
		return this.color;
	}

	public LineStyle getLineStyle() {
		return this.lineStyle;
	}

	public DrawColor getMinorColor() {
		return this.minorColor;
	}

	public LineStyle getMinorLineStyle() {
		return this.minorLineStyle;
	}

	public boolean isMinorVisible() {
		return this.minorVisible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setColor(DrawColor value) {
		this.color = value;
	}

	public void setMinorColor(DrawColor value) {
		this.minorColor = value;
	}

	public void setMinorVisible(boolean value) {
		this.minorVisible = value;
	}

	public void setVisible(boolean value) {
		this.visible = value;
	}

	@Override
	protected ChartElement createCopy() {
		return new GridLines();
	}
}
