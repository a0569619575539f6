package garvalor.mobile.platform.charts.graphics;

/**
 * End of a pen line: BEVEL ends flat at the point, MITER runs half a width past it.
 */
public enum LineCap {
	BEVEL, MITER
}
