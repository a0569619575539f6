package garvalor.mobile.platform.charts.axes;

/**
 * Side of the plot an axis is drawn on.
 */
public enum AxisPosition {
	Left, Top, Right, Bottom
}
