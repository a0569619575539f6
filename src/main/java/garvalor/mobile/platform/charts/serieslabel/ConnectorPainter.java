/*
 * Holds the polyline of points that links a label to its point and turns it into a container of
 * line commands one unit wide. Every line uses the label's resolved connector color for the given
 * point color.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class ConnectorPainter {
    private PointF[] points;

    protected ConnectorPainter(PointF[] points) {
        this.points = points;
    }

    public DrawCommand createDrawCommand(SeriesLabelBase label, DrawColor pointColor) {
        boolean counting = SeriesLabelBase.counting;
        DrawCommand command = new ContainerDrawCommand();
        // Resolved once for all segments; it is EMPTY when the label has its connector turned off.
        DrawColor connectorColor = label.getActualConnectorColor(pointColor);
        PointF previous = null;

        // Each point after the first is joined by a line to the point before it, so the points are
        // drawn in array order.
        for (PointF point : this.points) {
            if (previous != null) {
                command.addChildCommand(LineStyle.createDrawCommand(previous, point, connectorColor, 1));
            } else if (counting) {
                previous = point;
                command.addChildCommand(LineStyle.createDrawCommand(previous, point, connectorColor, 1));
            }

            previous = point;
        }

        if (ChartElement.state != 0) {
            SeriesLabelBase.counting = !counting;
        }

        return command;
    }
}
