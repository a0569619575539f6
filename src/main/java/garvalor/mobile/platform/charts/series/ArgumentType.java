package garvalor.mobile.platform.charts.series;

/**
 * Kind of the arguments of a series.
 */
public enum ArgumentType {
	Argument
}
