package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Legend colours used where the legend sets none: a white box with a light gray border and dark
 * text.
 */
public class LegendAppearance {
	private final DrawColor backColor = DrawColor.WHITE;
	private final DrawColor borderColor = DrawColor.SILVER;
	private final DrawColor textColor = DrawColor.colorFromARGB(255, 64, 64, 64);
	private final FillStyle fillStyle = new FillStyle(null, FillMode.Solid, DrawColor.EMPTY);

	public DrawColor getBackColor() {
		return backColor;
	}

	public DrawColor getBorderColor() {
		return borderColor;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public DrawColor getTextColor() {
		return textColor;
	}
}
