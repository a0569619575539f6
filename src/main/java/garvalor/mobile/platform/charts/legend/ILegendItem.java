package garvalor.mobile.platform.charts.legend;

import android.graphics.Bitmap;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * One entry of the legend: a marker and a text.
 */
public interface ILegendItem {
	/**
	 * Draws the marker in the given bounds.
	 */
	DrawCommand createDrawCommand(RectF bounds);

	DrawFont getFont();

	Bitmap getMarkerImage();

	Dimension getMarkerSize();

	String getText();

	DrawColor getTextColor();

	boolean isMarkerVisible();

	boolean isTextVisible();
}
