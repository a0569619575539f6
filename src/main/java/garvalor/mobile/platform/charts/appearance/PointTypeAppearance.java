package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Appearance of point, line and bubble series. The marker border colour is empty, so borders are
 * derived from each point's colour.
 */
public class PointTypeAppearance {
	private final DrawColor borderColor = DrawColor.EMPTY;
	private final SeriesLabelAppearance labelAppearance = new SeriesLabelAppearance();

	public DrawColor getBorderColor() {
		return borderColor;
	}

	public SeriesLabelAppearance labelAppearance() {
		return labelAppearance;
	}
}
