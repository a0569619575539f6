package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Draws one straight line from start to end with a pen built from the stored color and width.
 */
public class LineDrawCommand extends DrawCommand {

	/**
	 * The line start point.
	 */
	private PointF start;

	/**
	 * The line end point.
	 */
	private PointF end;

	/**
	 * The line default color.
	 */
	private DrawColor color;

	/**
	 * The line default width.
	 */
	private int width;

	/**
	 * Constructs LineDrawCommand using the given start point,end point,color
	 * and width
	 * 
	 * @param start
	 *            point
	 * @param end
	 *            point
	 * @param color
	 *            the color of "line"
	 * @param width
	 *            the width of "line"
	 */
	public LineDrawCommand(PointF start, PointF end, DrawColor color, int width) {
		this.start = start;
		this.end = end;
		this.color = color;
		this.width = width;
	}

	/**
	 * Paint the line.
	 * 
	 * @param graphics
	 *            The Graphics for drawing.
	 */
	@Override
	protected void draw(IGraphics graphics) {
		// Width is an int, so this command cannot produce fractional line widths.
		ChartPen chartPen=new ChartPen(color, width, true);
		graphics.drawLine(start, end, chartPen);
	}

}
