package garvalor.mobile.platform.charts.graphics;

/**
 * Dash pattern of a pen line.
 */
public enum DashStyle {
	SOLID
}
