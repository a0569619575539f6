package garvalor.mobile.platform.charts.series;

/**
 * The kinds of series view the SeriesViewFactory makes.
 */
public enum SeriesViewType {
	Point, Bar, StackedBar, Line, Area, StackedArea, Bubble, Pie, Funnel, Pyramid, RadarPoint, RadarLine, RadarArea
}
