package garvalor.mobile.platform.charts;

/**
 * Shapes a point marker can take.
 */
public enum MarkerKind {
	Rectangle, Ellipse, Cross, Plus, Pentagon, Star, Diamond, Triangle, Dash, Hexagon, Snow
}
