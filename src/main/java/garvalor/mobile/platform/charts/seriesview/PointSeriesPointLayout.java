/*
 * Records where a point's marker is drawn, as its center and marker size, from which getPointRect
 * derives the bounding rectangle.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class PointSeriesPointLayout extends SeriesPointLayout {

	public PointF location;
	public Dimension size;

	public PointSeriesPointLayout(SeriesPoint seriesPoint, PointF location, Dimension size) {
		super(seriesPoint);
		// location is copied into a new PointF, so later changes to the caller's point do not move
		// this layout.
		this.location = new PointF(location.x, location.y);
		this.size = new Dimension(size);
	}

	@Override
	public RectF getPointRect() {
		// The rect is centered on location: a 10 x 10 marker at (50, 40) spans (45, 35) to (55,
		// 45).
		float left = location.x - size.width * 0.5f, top = location.y - size.height * 0.5f;
		return new RectF(left, top, size.width + left, size.height + top);
	}

}
