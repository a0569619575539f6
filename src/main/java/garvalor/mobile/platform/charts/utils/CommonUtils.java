/*
 * Shared chart helpers: climbing an element's owner chain to find the enclosing ChartControl and
 * its appearance, darkening colours for an active state, converting dip to pixels, growing
 * rectangles and rounding. The static flipFlag is shared state: inflateRect toggles it whenever
 * ChartElement.state is non-zero, and DateTime.getDaysInMonth reads it.
 */
package garvalor.mobile.platform.charts.utils;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public final class CommonUtils
{

	/**
	 * Recurses through getOwner() until an element whose runtime class is exactly ChartControl; a
	 * subclass of ChartControl does not match, so the climb continues past it, and null comes back
	 * when the chain ends.
	 */
	private static ChartControl findChartControl(ChartElement chartElement)
	{
		if (chartElement == null)
			return null;
		if (chartElement.getClass() == ChartControl.class)
			return (ChartControl) chartElement;
		else
			return findChartControl(chartElement.getOwner());
	}

	public static boolean isPad()
	{
		return false;
	}

	public static boolean flipFlag;

	public static DrawColor correctColorForState(DrawColor drawColor, boolean stateActive)
	{
		DrawColor colorToReturn;
		// A null or empty colour, or an inactive state, is returned unchanged; otherwise the
		// colour is mixed with ARGB(125, 0, 0, 0).
		if (stateActive && (drawColor != null) && !drawColor.isEmpty())
			colorToReturn = DrawColor.mixColor(DrawColor.colorFromARGB(125, 0, 0, 0), drawColor);
		else
			colorToReturn = drawColor;
		return colorToReturn;
	}

	public static float dip2PX(Context ctx, float dip)
	{
		// Multiplies dip by the display density, so 10 dip on a density-2 screen gives 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
	}

	public static MainAppearance getActualAppearance(ChartElement chartElement)
	{
		ChartControl chartControl = findChartControl(chartElement);
		if (chartControl != null)
			return chartControl.getAppearance();
		else
			return null;
	}

	/**
	 * Works on a copy, so the caller's rect is untouched; a negative inset grows each side, e.g.
	 * (0,0,10,10) with dx 2, dy 1 becomes (-2,-1,12,11).
	 */
	public static RectF inflateRect(RectF rect, float dx, float dy)
	{
		boolean isFlip = flipFlag;
		RectF newRect = new RectF(rect);
		newRect.inset(-dx, -dy);
		if (ChartElement.state != 0)
			flipFlag = !isFlip;
		return newRect;
	}

	public static int round(double value)
	{
		// Rounds halves upward: 2.5 gives 3, -2.5 gives -2, -2.6 gives -3.
		return (int) Math.floor(value + 0.5);
	}

	public static boolean stringIsEmpty(String str)
	{
		return (str == null) || (str.length() == 0);
	}

}
