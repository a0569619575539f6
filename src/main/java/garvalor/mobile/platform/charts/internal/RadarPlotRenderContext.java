/*
 * Render context for radar series views. It passes the view's series and the bounds to the XY base
 * and maps points through the inherited transform.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;

public class RadarPlotRenderContext extends XYPlotRenderContextBase {

    public RadarPlotRenderContext(RadarSeriesViewBase seriesView, RectF bounds) {
        super(seriesView.getSeries(), bounds);
    }

    @Override
    public PointF getPoint(double x, double y) {
        // Has no mapping of its own; the result depends entirely on the transform held by the
        // base.
        return transform.getPoint(x, y);
    }
}
