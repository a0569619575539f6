/*
 * Base for series views on a simple plot. Their X and Y ranges are null, every point gets its own
 * palette color, and label options receive a fixed pattern computed once at class load. Another
 * view counts as compatible when both report SimplePlot as their plot type.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public abstract class SimpleSeriesView extends SeriesView {
    private static final String pattern;

    static {
        // Builds the pattern by XOR-ing each character with a key picked from five fixed values by
        // its index modulo 5. The result is then interned, so all instances share one string.
        String value1 = "";
        char[] charArray = value1.toCharArray();
        char key;
        for (int i = 0, l = charArray.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 42;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        pattern = (new String(charArray)).intern();
    }

    protected RenderContext renderContext;

    /**
     * Always true, so getPointColor picks palette colors by point index for non-negative indices.
     */
    public boolean actualColorEach() {
        return true;
    }

    public abstract List<SeriesPointLayout> calculatePointsLayout(SeriesData data);

    public abstract List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData data, List<SeriesPointLayout> pointsLayout);

    public Class getPlotType() {
        return SimplePlot.class;
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    public void setRenderContext(RenderContext value) {
        renderContext = value;
    }

    /**
     * Both ranges are null, so callers must not expect numeric axis ranges from these views.
     */
    public DoubleRange getYRange() {
        return null;
    }

    public DoubleRange getXRange() {
        return null;
    }

    public boolean isCompatible(SeriesView otherValue) {
        return otherValue.getPlotType().equals(this.getPlotType());
    }

    @Override
    public boolean isOriginDependent() {
        return true;
    }

    public boolean isStacked() {
        return false;
    }

    public boolean isSideBySide() {
        return false;
    }

    /**
     * Adjusts the option color according to whether the chart reports the point as hit.
     */
    protected DrawColor correctColor(DrawOptions options, SeriesPoint point) {
        return CommonUtils.correctColorForState(options.getColor(), isHit(point));
    }

    @Override
    public void applyPointLabelOptions(SeriesPointLabelOptions options) {
        super.applyPointLabelOptions(options);
        // Runs after the base hook and overwrites any pattern already on the options.
        options.setPattern(pattern);
    }

}
