package garvalor.mobile.platform.charts.appearance;

/**
 * How an area is filled: None leaves it unfilled (and marks a style as not set), Solid uses one
 * colour, Gradient blends the first colour into the second.
 */
public enum FillMode {
	None, Solid, Gradient
}
