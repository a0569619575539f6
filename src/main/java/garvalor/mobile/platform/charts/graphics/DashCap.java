package garvalor.mobile.platform.charts.graphics;

/**
 * How the segments of a pen line are joined.
 */
public enum DashCap {
	FLAT, ROUND
}
