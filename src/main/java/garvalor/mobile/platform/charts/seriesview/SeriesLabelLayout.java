/*
 * Holds what is needed to draw one series point's label: the point, a color, and optional text and
 * connector painters, each of which becomes a draw command tinted with that color.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.ConnectorPainter;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class SeriesLabelLayout {
    private SeriesPoint point;
    private TextPainter textPainter;
    private ConnectorPainter connectorPainter;
    private DrawColor color;
    private boolean visible;

    public SeriesLabelLayout(SeriesPoint point, DrawColor color, ConnectorPainter connectorPainter,
                             TextPainter textPainter) {
        this.point = point;
        this.color = color;
        this.connectorPainter = connectorPainter;
        this.textPainter = textPainter;
        // createDrawCommand checks this flag as well as whether a text painter was supplied.
        visible = true;
    }

    /**
     * Returns null when no connector painter was supplied, so labels without a connector give
     * callers null.
     */
    public DrawCommand createConnectorDrawCommand(SeriesLabelBase seriesLabel) {
        if (connectorPainter == null)
            return null;
        else
            return connectorPainter.createDrawCommand(seriesLabel, color);
    }

    public DrawCommand createDrawCommand() {
        if (!visible || textPainter == null)
            return null;
        else
            return textPainter.createDrawCommand(color);
    }
}
