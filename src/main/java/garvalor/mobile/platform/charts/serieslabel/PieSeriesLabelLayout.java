package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;

/**
 * Layout of a label placed outside its point and joined to it by a connector, as pie, funnel and
 * pyramid labels are.
 */
public class PieSeriesLabelLayout extends SeriesLabelLayout {
	public PieSeriesLabelLayout(SeriesPoint point, DrawColor color, ConnectorPainter connectorPainter,
			TextPainter textPainter) {
		super(point, color, connectorPainter, textPainter);
	}
}
