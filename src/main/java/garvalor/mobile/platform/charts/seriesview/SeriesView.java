/*
 * Abstract base of every series view. The view is owned by a Series, reaches the chart and plot
 * through it, and declares the hooks a plot needs to lay out, range, stack and draw a series. An
 * explicit color wins; an empty color falls back to the palette item at the series' position in
 * the chart's data series, or to per-point palette colors when the view colors each point.
 * Optional drawing hooks return null and the calculate callbacks do nothing unless overridden.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import java.util.Random;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.PaletteItem;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;
import garvalor.mobile.platform.charts.utils.DateTime;

public abstract class SeriesView extends ChartElement {
    public static boolean loopGuard = false;
    public static boolean isLoop;
    /**
     * One generator for the class, seeded at class load from the current time's millisecond value
     * and shared by every view for sample values.
     */
    protected static Random random = new Random(DateTime.getNow().getMillisecond());
    /**
     * Starts empty, which makes isPaletteColorUsed true, so the palette supplies the color until
     * one is assigned.
     */
    protected DrawColor color = DrawColor.EMPTY;

    public abstract boolean isOriginDependent();

    public abstract boolean isStacked();

    public abstract boolean isSideBySide();

    public abstract boolean actualColorEach();

    public abstract boolean isCompatible(SeriesView otherValue);

    public abstract RenderContext getRenderContext();

    public abstract void setRenderContext(RenderContext value);

    public Series getSeries() {
        // The owner is cast here, so a view must be owned by a Series before this is called. The
        // same applies to anything built on it, such as getChart, getPlot and palette lookups.
        return (Series) getOwner();
    }

    public abstract Class getPlotType();

    public abstract DoubleRange getYRange();

    public abstract DoubleRange getXRange();

    public abstract DrawOptions createSeriesDrawOptions();

    public ChartPlot getPlot() {
        return getSeries().getChart().getPlot();
    }

    protected DrawCommand createLegendDrawCommand(RectF bounds, DrawOptions borderOptions, DrawOptions fillOptions) {
        return null;
    }

    public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions options) {
        return null;
    }

    public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout series) {
        return null;
    }

    public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeries) {
        return null;
    }

    protected MainAppearance getAppearance2() {
        return CommonUtils.getActualAppearance(this);
    }

    public ChartControl getChart() {
        return getSeries().getChart();
    }

    protected RectF layoutRect(RectF r) {
        return r;
    }

    public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions borderOptions,
                                                     DrawOptions fillOptions) {
        // The bounds go through layoutRect first, which returns them unchanged unless a subclass
        // adjusts them.
        return createLegendDrawCommand(layoutRect(bounds), fillOptions, borderOptions);
    }

    protected boolean isHit(Object obj) {
        return getChart().isHitObject(obj);
    }

    public abstract SeriesLabelBase createSeriesLabel();

    public void applyPointLabelOptions(SeriesPointLabelOptions options) {
    }

    public void beginCalculate() {
    }

    public void endCalculate() {
    }


    public DrawColor actualColor() {
        if (isPaletteColorUsed())
            return getPaletteItem().color();
        else
            return color;
    }

    public String getStackGroup() {
        return "";
    }

    /**
     * Unlike actualColor, an explicit color makes this return EMPTY rather than the stored color;
     * actualColor3 behaves the same way.
     */
    public DrawColor actualColor2() {
        if (isPaletteColorUsed())
            return getPaletteItem().color2();
        else
            return DrawColor.EMPTY;
    }


    public DrawColor actualColor3() {
        if (isPaletteColorUsed())
            return getPaletteItem().color3();
        else
            return DrawColor.EMPTY;
    }

    public PaletteItem getPaletteItem() {
        // The palette slot is the series' index within the chart's data series, so reordering
        // series changes their default colors.
        int pointIndex = getChart().getDataSeries().indexOf(getSeries());
        return getChart().getPalette().getPaletteItem(pointIndex);
    }


    public boolean isPaletteColorUsed() {
        return color.isEmpty();
    }

    public DrawColor getPointColor(int index) {
        // Per-point coloring uses the point index as the palette slot, so point 2 takes palette
        // item 2 whatever the series. A negative index falls back to the series-wide color.
        if (actualColorEach() && index >= 0)
            return getSeries().getChart().getPalette().getPaletteItem(index).color();
        else
            return actualColor();
    }


    public DrawColor getPointColor2(int index) {
        if (actualColorEach() && index >= 0)
            return getSeries().getChart().getPalette().getPaletteItem(index).color2();
        else
            return actualColor2();
    }

    public DrawColor getPointColor3(int index) {
        if (actualColorEach() && index >= 0)
            return getSeries().getChart().getPalette().getPaletteItem(index).color3();
        else
            return actualColor3();
    }

    public Object[] generateSampleValues(int pointCount, int seed) {
        // The array length comes from getSampleValueCount, and each entry is a boxed Long drawn
        // from the shared generator.
        Object[] values = new Object[getSampleValueCount()];
        for (int i = 0; i < values.length; i++) {

            // nextDouble lies in [0, 1), so after scaling and rounding each value lies in 0 to
            // 1000. For example, 0.4567 becomes 456.7 and rounds to 457.
            values[i] = Math.round(random.nextDouble() * 1000);

        }
        return values;
    }

    protected int getSampleValueCount() {
        // One value per sample point by default; views that need more values per point override
        // this.
        return 1;
    }

}
