package garvalor.mobile.platform.charts;

/**
 * Side of the chart area that a title or the legend is docked to.
 */
public enum DockStyle {
	Left, Top, Right, Bottom
}
