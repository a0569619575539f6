package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Appearance of the chart as a whole: a white background and the legend look.
 */
public class ChartAppearance {
	private final DrawColor backColor = DrawColor.WHITE;
	private final LegendAppearance legendAppearance = new LegendAppearance();

	public DrawColor getBackColor() {
		return backColor;
	}

	public LegendAppearance getLegendAppearance() {
		return legendAppearance;
	}
}
