package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Text colour of axis labels: the colour read for it, else a dark gray.
 */
public class AxisLabelAppearance extends TitleBaseAppearance {
	private static final DrawColor DEFAULT_TEXT_COLOR = DrawColor.colorFromARGB(255, 96, 96, 96);

	@Override
	public DrawColor getTextColor() {
		DrawColor color = super.getTextColor();
		return DrawColor.isEmpty(color) ? DEFAULT_TEXT_COLOR : color;
	}
}
