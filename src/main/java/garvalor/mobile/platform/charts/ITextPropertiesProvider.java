package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * Style of a painted text: font, colours, and the background and border drawn behind it.
 */
public interface ITextPropertiesProvider {
	DrawColor getBackColor();

	DrawColor getBorderColor(DrawColor seriesColor);

	BorderStyle getBorderStyle();

	FillStyle getFillStyle();

	DrawFont getFont();

	DrawColor getTextColor(DrawColor seriesColor);

	boolean isAntialiasing();
}
