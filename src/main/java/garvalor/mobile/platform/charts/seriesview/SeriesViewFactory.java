/*
 * Singleton registry that maps each series view type to a view class and creates a fresh instance
 * of the mapped class on request. The instance initializer registers the built-in types when the
 * single instance is built. A later registration replaces any existing mapping for the same type.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.Hashtable;

import garvalor.mobile.platform.charts.series.SeriesViewType;

public class SeriesViewFactory {
    private static SeriesViewFactory instance = new SeriesViewFactory();
    private Hashtable<SeriesViewType, Class> seriesViewClasses;

    {
        seriesViewClasses = new Hashtable<SeriesViewType, Class>();
        registerSeriesView(SeriesViewType.Point, PointSeriesView.class);
        registerSeriesView(SeriesViewType.Bar, BarSeriesView.class);
        registerSeriesView(SeriesViewType.StackedBar, StackedBarSeriesView.class);
        registerSeriesView(SeriesViewType.Line, LineSeriesView.class);
        registerSeriesView(SeriesViewType.Area, AreaSeriesView.class);
        registerSeriesView(SeriesViewType.StackedArea, StackedAreaSeriesView.class);
        registerSeriesView(SeriesViewType.Bubble, BubbleSeriesView.class);
        registerSeriesView(SeriesViewType.Pie, AnimatedPieSeriesView.class);

        registerSeriesView(SeriesViewType.Funnel, FunnelSeriesView.class);
        registerSeriesView(SeriesViewType.Pyramid, PyramidSeriesView.class);

        registerSeriesView(SeriesViewType.RadarPoint, RadarPointSeriesView.class);
        registerSeriesView(SeriesViewType.RadarLine, RadarLineSeriesView.class);
        registerSeriesView(SeriesViewType.RadarArea, RadarAreaSeriesView.class);
    }

    private SeriesViewFactory() {
    }

    public static SeriesViewFactory getInstance() {
        return instance;
    }

    /**
     * Returns null for an unregistered type. Instantiation uses the class's no-argument
     * constructor, and any failure there is rethrown as a ClassCastException without the original
     * cause.
     */
    @SuppressWarnings("unchecked")
    public SeriesView createSeriesView(SeriesViewType name) {
        Class<garvalor.mobile.platform.charts.seriesview.SeriesView> clazz = seriesViewClasses
                .get(name);
        if (clazz == null)
            return null;
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new ClassCastException();
        }
    }

    /**
     * Hashtable rejects nulls, so a null type or class throws NullPointerException.
     */
    public void registerSeriesView(SeriesViewType name, Class clazz) {
        seriesViewClasses.put(name, clazz);
    }
}
