/*
 * Bar series view that stacks its bars under a fixed stack group, sizing each bar vertically by
 * its stacked start and end values.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class StackedBarSeriesView extends BarSeriesView {
    private static final String stackGroup;

    static {
        // Same scheme as the other keyed strings: XOR with one of five keys chosen by index modulo
        // 5, then intern.
        String value = "";
        char[] cha = value.toCharArray();
        char xor;
        for (int i = 0, l = cha.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    xor = 111;
                    break;
                case 1:
                    xor = 33;
                    break;
                case 2:
                    xor = 4;
                    break;
                case 3:
                    xor = 125;
                    break;
                default:
                    xor = 86;
                    break;
            }
            cha[i] = (char) (cha[i] ^ xor);
        }
        stackGroup = (new String(cha)).intern();
    }

    public String getStackGroup() {
        return stackGroup;
    }

    public boolean isStacked() {
        return true;
    }

    @Override
    public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
        // The side-by-side offset sets the bar's width around the point index. For example, index
        // 2 with offset min -0.4 and max 0.4 spans X 1.6 to 2.4.
        DoubleRange range = renderContext.getSideBySideOffset();

        int pointIndex = point.index();
        float startValue = renderContext.getStackedValue(point, 0, false);
        float endValue = renderContext.getStackedValue(point, 0, true);

        RectF pointRect = renderContext.getRect(pointIndex + range.min, startValue, pointIndex
                + range.max, endValue);

        // When regions are enabled, the rect is registered with the point so the context can link
        // that area back to it.
        if (renderContext.isRegionEnabled())
            renderContext.addRegionWithRect(pointRect, point);

        return new BarSeriesPointLayout(point, pointRect);
    }
}
