/*
 * Label for point series that places its text around the point's rectangle and can add a vertical
 * connector. calculateLayout reads the point's label flag and formatted text, builds a TextPainter
 * through the base class, optionally builds a two-point ConnectorPainter and raises the text by
 * the connector length, then wraps everything in a SeriesLabelLayout colored by the point's draw
 * options.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PointSeriesLabel extends SeriesLabelBase {
    protected PointSeriesLabel() {
    }

    public PointSeriesLabel(SeriesView seriesView) {
        super(seriesView);
    }

    @Override
    protected ChartElement createCopy() {
        return new PointSeriesLabel();
    }

    @Override
    public SeriesLabelLayout calculateLayout(SeriesPointLayout layout) {
        ConnectorPainter connectorPainter = null;
        // Points that hide their label get no layout at all, before any text is measured.
        if(!layout.seriesPoint().isShowLabel()) {
            return null;
        }
        // A copy of the point rectangle, so the label's sizing never changes the layout's own
        // rectangle.
        RectF one = new RectF(layout.getPointRect());
        String label = this.getLabelText(layout);
        // An empty or null formatted text also yields no layout, which keeps createTextPainter
        // from returning null here.
        if(label != null && label.length() != 0) {
            Alignment horizontal = this.horizontalAlignment;
            Alignment vertical = this.verticalAlignment;
            DrawOptions drawOptions = layout.seriesPoint().getPointData().getDrawOptions();
            TextPainter textPainter = this.createTextPainter(label, one, horizontal, vertical);
            // A connector is built only for a positive length; connectorLength starts at 0, so by
            // default there is no connector and the text keeps its aligned position.
            if(this.getConnectorLength() > 0) {
                Alignment alignment = Alignment.Near;
                RectF bounds = textPainter.getBounds();
                // Both connector ends use the text's horizontal center and are computed from the
                // bounds before the text is lifted, so they keep the unshifted coordinates.
                PointF start = new PointF(bounds.centerX(), bounds.centerY());
                PointF end = new PointF(bounds.centerX(), bounds.bottom - this.getConnectorLength());
                ArrayList<PointF> points = new ArrayList<>();
                points.add(start);
                points.add(end);
                connectorPainter = new ConnectorPainter(points.toArray(new PointF[points.size()]));
                double shift = (double)this.getConnectorLength();
                // lift the label above the connector
                textPainter.offset(0.0F, (float)(0.0D - shift));
            }

            // The point's draw color goes along so the connector and the fallback text and border
            // colors can be derived from it when painting.
            return new SeriesLabelLayout(layout.seriesPoint(), drawOptions.getColor(), connectorPainter, textPainter);
        } else {
            return null;
        }
    }

    @Override
    protected Alignment getDefaultVerticalAlignment() {
        return Alignment.Near;
    }

    @Override
    protected SeriesLabelAppearance getLabelAppearance() {
        MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
        if (mainAppearance != null) {
            return mainAppearance.pointTypeAppearance().labelAppearance();
        }
        return null;
    }


    /**
     * Pixel length of the connector and of the upward shift of the text; zero or negative disables
     * both.
     */
    private int connectorLength;
	public int getConnectorLength() {
		return connectorLength;
	}
	public void setConnectorLength(int connectorLength) {
		this.connectorLength = connectorLength;
	}
	
}
