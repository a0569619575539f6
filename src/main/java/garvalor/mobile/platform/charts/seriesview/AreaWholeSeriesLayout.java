/*
 * Carries the closed area path and the point list that AreaSeriesView computes for a whole series.
 * The painter fills the path and draws the border through the points. Both are stored as given.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class AreaWholeSeriesLayout extends WholeSeiesLayout {
	private Path path;
	private List<PointF> points;

	public AreaWholeSeriesLayout(SeriesLayout seriesLayout, Path path,
			List<PointF> pathPoints) {
		super(seriesLayout);
		this.path = path;
		this.points = pathPoints;
	}

	public Path getPath() {
		return path;
	}

	public List<PointF> getPoints() {
		return points;
	}

}
