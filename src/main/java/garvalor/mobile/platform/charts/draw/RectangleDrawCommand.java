package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Draw command that draws a rectangle.
 */
public class RectangleDrawCommand extends DrawCommand {
	/**
	 * The bounds of a rectangle.
	 */
	private RectF rectF;

	/**
	 * The brush object.
	 */
	private ChartBrush brush;

	/**
	 * The pen object.
	 */
	private ChartPen pen;

	/**
	 * Creates new RectangleDrawCommand instance.
	 * 
	 * @param rectF
	 *            The bounds of a rectangle.
	 * @param brush
	 *            The brush object.
	 * @param pen
	 *            The pen object.
	 */
	public RectangleDrawCommand(RectF rectF, ChartBrush brush, ChartPen pen) {
		// The rectangle, brush and pen are kept by reference, so later changes to those objects
		// show in later draws.
		this.rectF = rectF;
		this.brush = brush;
		this.pen = pen;
	}

	@Override
	protected void draw(IGraphics graphics) {
		graphics.rectangle(this.rectF, this.brush, this.pen);
	}
}
