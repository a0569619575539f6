package garvalor.mobile.platform.charts;

/**
 * Side of a line on which a text is placed.
 */
public enum NearTextPosition {
	Left, Top, Right, Bottom
}
