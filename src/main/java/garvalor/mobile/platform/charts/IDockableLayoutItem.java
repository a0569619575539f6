package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/**
 * An element that the dock layout places along one side of the remaining chart area.
 */
public interface IDockableLayoutItem {
	DockStyle getDockStyle();

	boolean isVisible();

	/**
	 * Returns the size the element needs, given the size available.
	 */
	Dimension measure(Dimension available);

	/**
	 * Places the element in the strip it was given.
	 */
	void layout(RectF bounds);
}
