/*
 * Base for the placement of a single series point, pairing the point with a screen rectangle that
 * each subclass computes.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.series.SeriesPoint;

public abstract class SeriesPointLayout
{
	protected SeriesPoint point;

	protected SeriesPointLayout(SeriesPoint point)
	{
		this.point = point;
	}

	public abstract RectF getPointRect();

	public SeriesPoint seriesPoint()
	{
		return point;
	}
}
