/*
 * Builds one label layout per point layout of a series layout. It turns them into two container
 * draw commands, one holding the connectors and one holding the label text.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartCollection;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public abstract class SeriesLabelLayoutList extends ChartCollection<SeriesLabelLayout> {
    protected SeriesLayout layout;

    protected SeriesLabelLayoutList(SeriesLayout layout) {
        this.layout = layout;
        // The list fills itself during construction, so a subclass override of populateLabels runs
        // before that subclass's own field initializers.
        populateLabels();
    }

    protected Series getSeries() {
        return layout.seriesData.getSeries();
    }

    protected void populateLabels() {
        for (SeriesPointLayout pointLayout : layout) {
            SeriesLabelLayout labelLayout = getSeries().getLabel().calculateLayout(pointLayout);
            // The series label can decline a point by returning null. Such points get no entry, so
            // this list can be shorter than the layout.
            if (labelLayout != null)
                add(labelLayout);
        }
    }

    public DrawCommand createConnectorDrawCommand() {
        SeriesLabelBase label = getSeries().getLabel();
        ContainerDrawCommand commandContainer = new ContainerDrawCommand();
        for (SeriesLabelLayout labelLayout : this) {
            commandContainer.addChildCommand(labelLayout.createConnectorDrawCommand(label));
        }
        return commandContainer;
    }

    public DrawCommand createLabelDrawCommand() {
        ContainerDrawCommand commandContainer = new ContainerDrawCommand();
        for (SeriesLabelLayout labelLayout : this) {
            commandContainer.addChildCommand(labelLayout.createDrawCommand());
        }
        return commandContainer;
    }
}
