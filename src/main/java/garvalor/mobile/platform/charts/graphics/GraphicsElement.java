package garvalor.mobile.platform.charts.graphics;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * Base class of the graphical chart elements.
 */
public class GraphicsElement extends ChartElement {
	protected GraphicsElement() {
	}

	@Override
	protected ChartElement createCopy() {
		return new GraphicsElement();
	}

}
