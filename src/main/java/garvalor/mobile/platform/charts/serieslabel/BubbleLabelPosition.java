package garvalor.mobile.platform.charts.serieslabel;

/**
 * Where a bubble label is placed.
 */
public enum BubbleLabelPosition {
	Center
}
