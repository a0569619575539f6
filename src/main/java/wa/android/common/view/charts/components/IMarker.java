package wa.android.common.view.charts.components;

import android.graphics.Canvas;

import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.highlight.Highlight;

/**
 * Drawn on the chart at the selected value.
 */
public interface IMarker {

	void refreshContent(Entry e, Highlight highlight);

	/** posX, posY: the selected value's point on the chart */
	void draw(Canvas canvas, float posX, float posY);
}
