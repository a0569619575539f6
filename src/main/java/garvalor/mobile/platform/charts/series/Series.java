/*
 * A concrete chart series that holds its real points, an optional set of generated sample points,
 * a lazily built data object and the x and y ranges. getActualPoints chooses between the two point
 * lists based on the owning chart's sample-point setting, so generateSamplePoints must run before
 * that list is read while sample mode is on. The series view supplies the axis ranges on first
 * request, and they are then kept. createSeriesData builds the data object on demand, and clear
 * drops it. After the base class has copied its part, assign copies another series' points,
 * legend, argument type and stack group.
 */
package garvalor.mobile.platform.charts.series;

import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public class Series extends SeriesBase {
    /**
     * Built by createSeriesData and reused after that; it is null until then and again after
     * clear.
     */
    private SeriesData seriesData;
    /**
     * Null until generateSamplePoints runs, and again after clearSamplePoints; in sample mode
     * getActualPoints returns it as it stands.
     */
    private List<SeriesPoint> samplePoints;
    /**
     * Filled from the series view on the first getXRange or getYRange call and reused after that;
     * clear does not reset either range.
     */
    protected DoubleRange xRange;
    protected DoubleRange yRange;

    private boolean showInLegend = true;
    private ArgumentType argumentType = ArgumentType.Argument;
    private String stackGroup;

    public Series() {
        // A default series has an empty name and the bar view type.
        this("", SeriesViewType.Bar);
    }

    public Series(String name, SeriesViewType viewType) {
        super(name, viewType);

        // The stack group starts as whatever the view reports, so this must follow super, which
        // creates the view.
        this.stackGroup = this.getSeriesView().getStackGroup();
    }

    private List<SeriesPoint> getSamplePoints() {
        return this.samplePoints;
    }

    @Override
    protected ChartElement createCopy() {
        // Only the name and view type go into the copy; assign fills in the rest.
        return new Series(getName(), getViewType());
    }

    @Override
    public void assign(ChartElement element) {
        super.assign(element);
        if (element instanceof Series) {
            Series series = (Series) element;
            // Existing points are dropped first, so the result mirrors the source list instead of
            // adding to it.
            this.points.clear();
            for (SeriesPoint point : series.getPoints())
                this.points.addPoint(point.getArgument(), point.getValues().clone());
            setLegendText(series.getLegendText());
            this.showInLegend = series.showInLegend;
            this.argumentType = series.argumentType;
            this.stackGroup = series.stackGroup;
        }
    }

    public void clear() {
        this.seriesData = null;
    }

    public void clearSamplePoints() {
        this.samplePoints = null;
    }

    public SeriesData createSeriesData() {
        // Returns the cached instance when there is one, so repeated calls give the same object
        // until clear.
        if (this.seriesData != null) {
            return this.seriesData;
        }
        this.seriesData = new SeriesData(this);
        return this.seriesData;
    }

    public void generateSamplePoints() {
        boolean forcePass = SeriesBase.forcePass;
        this.samplePoints = new SeriesPointCollection(this);
        // The count comes from the chart, so the series must already be owned by a ChartControl.
        int samplePointCount = getChart().getSamplePointCount();
        int i = 0;
        // The flag forces at least one pass even when there are no sample points
        if (forcePass || i < samplePointCount) {
            do {
                Object[] sampleValues = getSeriesView().generateSampleValues(i, samplePointCount);
                List<SeriesPoint> list = this.samplePoints;
                // Arguments are letters by position, since 65 is 'A' in ASCII: point 0 is "A" and
                // point 2 is "C". Past 25, the sequence runs on into non-letter characters.
                String argument = String.valueOf((char) (i + 65));
                list.add(new SeriesPoint(argument, sampleValues));
            } while (++i < samplePointCount);
        }
    }

    @Override
    public List<SeriesPoint> getActualPoints() {
        // Sample mode returns samplePoints, which is null unless generateSamplePoints has been
        // called.
        if (getChart().isUseSamplePoints()) {
            return getSamplePoints();
        }
        return getPoints();
    }

    public ArgumentType getArgumentType() {
        return this.argumentType;
    }

    public SeriesData getSeriesData() {
        return this.seriesData;
    }

    @Override
    public SeriesView getSeriesView() {
        return this.seriesView;
    }

    public String getStackGroup() {
        return this.stackGroup;
    }

    public DoubleRange getXRange() {
        if (this.xRange == null) {
            this.xRange = getSeriesView().getXRange();
        }
        return this.xRange;
    }

    public DoubleRange getYRange() {
        if (this.yRange == null) {
            this.yRange = getSeriesView().getYRange();
        }
        return this.yRange;
    }

    public boolean isShowInLegend() {
        return this.showInLegend;
    }

    public void setArgumentType(ArgumentType value) {
        this.argumentType = value;
    }

    public void setShowInLegend(boolean value) {
        this.showInLegend = value;
    }

    public void setStackGroup(String value) {
        this.stackGroup = value;
    }
}
