package garvalor.mobile.platform.charts.graphics;

/**
 * Direction in which a gradient runs from its start colour to its end colour.
 */
public enum GradientMode {
	LeftToRight, TopToBottom, TopLeftToBottomRight
}
