package wa.android.common.view.charts.render;

import wa.android.common.view.charts.chartUtils.ViewPortHandler;

/**
 * Base for chart renderers; subclasses draw within the area mViewPortHandler describes.
 */
public abstract class Renderer {
	
	/**
     * the component that handles the drawing area of the chart and it's offsets
     */
    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }
	
}
