package garvalor.mobile.platform.charts.axes;

/**
 * How axis labels are chosen: none, one per series point (Series), one per grid value (Range),
 * or one per point at least an interval apart (Hybrid).
 */
public enum AxisLabelMode {
	None, Series, Range, Hybrid
}
