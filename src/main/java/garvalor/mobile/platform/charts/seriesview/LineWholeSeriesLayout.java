/*
 * Pairs a series layout with the ordered screen points that LineSeriesView computes and
 * LineSeriesViewPainter connects; the list is kept as passed, not copied.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import java.util.ArrayList;

public class LineWholeSeriesLayout extends WholeSeiesLayout {

	private ArrayList<PointF> points;

	public LineWholeSeriesLayout(SeriesLayout layout, ArrayList<PointF> points) {
		super(layout);
		this.points = points;
	}

	public ArrayList<PointF> getPoints() {
		return points;
	}

}
