package garvalor.mobile.platform.charts.serieslabel;

/**
 * Which value of a bubble point its label shows: the weight (second value) or the value (first).
 */
public enum BubbleLabelValueToDisplay {
	Weight, Value
}
