/*
 * Measures text with the font's Paint.getTextBounds and adds 2 pixels to each side; tight bounds
 * of 40 by 12 yield 42 by 14. DrawFont callers are converted with ChartFont.fromUIFont first.
 */
package garvalor.mobile.platform.charts;

import android.graphics.Rect;

import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.DrawFont;

public final class TextMeasurer
{
	public static Dimension measureString(String text, ChartFont font)
	{
		int padding = 2;
		Rect rect = new Rect();
		font.getPaint().getTextBounds(text, 0, text.length(), rect);
		return new Dimension(rect.width() + padding, rect.height() + padding);
	}
	public static Dimension measureString(String text, DrawFont font)
	{
		return measureString(text, ChartFont.fromUIFont(font, null));
	}
}
