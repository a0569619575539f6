package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Appearance of funnel and pyramid series: a gradient fill and the point label look.
 */
public class FunnelTypeAppearance {
	private final FillStyle fillStyle = new FillStyle(null, FillMode.Gradient, DrawColor.EMPTY);
	private final SeriesLabelAppearance labelAppearance = new SeriesLabelAppearance();

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public SeriesLabelAppearance labelAppearance() {
		return labelAppearance;
	}
}
