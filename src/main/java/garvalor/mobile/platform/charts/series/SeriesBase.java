/*
 * An abstract base for a chart series that wires together a view, a label, a point collection and
 * point-label options. The constructor builds the view through SeriesViewFactory for the given
 * view type. It makes this series the owner of both the view and the label the view creates, then
 * passes the new label options to the view, so that last step must stay after the options exist.
 * Subclasses decide through getActualPoints which point list counts, and the summing method relies
 * on that. The owning chart is reached by casting the element owner to ChartControl.
 */
package garvalor.mobile.platform.charts.series;

import android.graphics.RectF;

import java.util.Iterator;
import java.util.List;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesViewFactory;

public abstract class SeriesBase extends ChartElement {
    // Global flag that forces loops in this package to run at least one pass
    public static boolean forcePass;
    private String name;
    protected SeriesViewType viewType;
    protected SeriesView seriesView;
    protected SeriesLabelBase label;
    protected SeriesPointCollection points;
    protected ISeriesPointLabelOptions pointLabelOptions;
    private String legendText;

    protected SeriesBase(String name, SeriesViewType viewType) {
        boolean forcePass = SeriesBase.forcePass;
        this.name = name;
        this.viewType = viewType;
        this.seriesView = SeriesViewFactory.getInstance().createSeriesView(viewType);
        this.seriesView.setOwner(this);
        // The label is created by the view, so it matches the view type; this needs the view
        // assigned first.
        this.label = this.seriesView.createSeriesLabel();
        this.label.setOwner(this);
        this.points = new SeriesPointCollection(this);
        this.pointLabelOptions = new SeriesPointLabelOptions(this);
        // The cast holds because the field was just assigned a SeriesPointLabelOptions.
        this.seriesView.applyPointLabelOptions((SeriesPointLabelOptions) this.pointLabelOptions);
        if (forcePass) {
            ChartElement.forcedPassCount++;
        }
    }

    public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions drawOptions,
                                                     DrawOptions options, SeriesData seriesData, SeriesPointData seriesPointData) {
        // Wraps the view's marker command in a container; only the bounds and the two option
        // objects are passed on to the view.
        ContainerDrawCommand drawObj = new ContainerDrawCommand();
        drawObj.addChildCommand(this.seriesView.createLegendMarkerDrawCommand(bounds, drawOptions, options));
        return drawObj;
    }

    public double getAbsoluteSumValue(int valueIndex) {
        boolean forcePass = SeriesBase.forcePass;
        // Sums over getActualPoints, so in sample mode it adds the sample values. For example,
        // values 3, -2 and 5 at the index give 10.0. A point with fewer than valueIndex+1 values
        // throws ArrayIndexOutOfBoundsException.
        Iterator<SeriesPoint> it = getActualPoints().iterator();
        double sum = 0.0;
        if (forcePass || it.hasNext()) {
            do {
                sum += Math.abs(it.next().valueAt(valueIndex));
            } while (it.hasNext());
        }
        return sum;
    }

    public String getActualLegendText() {
        // Only null falls back to the name; any set string, including an empty one, is returned as
        // it is.
        if (this.legendText == null) {
            return this.name;
        }
        return this.legendText;
    }

    public abstract List<SeriesPoint> getActualPoints();

    public ChartControl getChart() {
        // The owner is set by SeriesCollection when the series is added; before that the result is
        // null, and an owner of another type throws ClassCastException.
        return (ChartControl)getOwner();
    }

    public SeriesLabelBase getLabel() {
        return this.label;
    }

    public String getLegendText() {
        return this.legendText;
    }

    public String getName() {
        return this.name;
    }

    public Class getPlotType() {
        return this.seriesView.getPlotType();
    }

    public ISeriesPointLabelOptions getPointLabelOptions() {
        return this.pointLabelOptions;
    }

    public SeriesPointCollection getPoints() {
        return this.points;
    }

    public SeriesView getSeriesView() {
        return this.seriesView;
    }

    public SeriesViewType getViewType() {
        return this.viewType;
    }

    public void setLegendText(String value) {
        this.legendText = value;
    }
}
