package garvalor.mobile.platform.charts;

/**
 * Placement of an item against a line or a box: before it, centred on it, or after it.
 */
public enum Alignment {
	Near, Center, Far
}
