package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.axes.IAxis;

/**
 * A series view drawn against an X and a Y axis.
 */
public interface IXYSeriesView {
	IAxis getAxisX();

	IAxis getAxisY();

	boolean isSideBySide();

	boolean isStacked();

	boolean isOriginDependent();
}
