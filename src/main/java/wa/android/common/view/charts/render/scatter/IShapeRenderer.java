package wa.android.common.view.charts.render.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

import wa.android.common.view.charts.chartUtils.ViewPortHandler;
import wa.android.common.view.charts.interfaces.datasets.IScatterDataSet;

/**
 * Draws one scatter point's shape at the given pixel position. Implementations style their output
 * through the passed renderPaint rather than holding their own.
 */
public interface IShapeRenderer {

    /**
     * Renders the provided ScatterDataSet with a shape.
     *
     * @param c        Canvas object for all drawing calculations
     * @param dataSet  The DataSet to be drawn
     * @param viewPortHandler Contains information about the current state of the view
     * @param posX     Position to draw the shape at on the x-axis
     * @param posY     Position to draw the shape at on the y-axis
     * @param renderPaint Paint object used for styling and drawing
     */
    void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler,
                     float posX, float posY, Paint renderPaint);
}
