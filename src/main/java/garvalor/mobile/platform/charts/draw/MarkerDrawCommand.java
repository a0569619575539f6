package garvalor.mobile.platform.charts.draw;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Represents a drawing command for painting a point marker.
 */
public class MarkerDrawCommand extends DrawCommand {
	/**
	 * The bounds rectangle.
	 */
	private RectF bounds;

	/**
	 * The reference to a marker's path.
	 */
	private Path path;

	/**
	 * The default color of the marker.
	 */
	private DrawColor color;

	/**
	 * The reference to a fill style used to paint the marker.
	 */
	private FillStyle fillStyle;

	/**
	 * The reference to a border style used when painting a marker.
	 */
	private BorderStyle borderStyle;

	/**
	 * Creates a new instance of the MarkerDrawCommand class call.
	 * 
	 * @param bounds
	 *            The bounds rectangle.
	 * @param pointMarker
	 *            The reference to a marker's path.
	 * @param defaultColor
	 *            The default color of the marker.
	 * @param fillStyle
	 *            The FillStyle object encapsulates settings determining how a
	 *            point marker is filled.
	 * @param borderStyle
	 *            The BorderStyle object encapsulates settings determining the
	 *            style
	 */
	public MarkerDrawCommand(RectF bounds, Path pointMarker,
			DrawColor defaultColor, FillStyle fillStyle, BorderStyle borderStyle) {
		this.bounds = bounds;
		this.path = pointMarker;
		this.color = defaultColor;
		this.fillStyle = fillStyle;
		this.borderStyle = borderStyle;
	}

	/**
	 * Paints a point marker.
	 * 
	 * @param graphics
	 *            The Graphics for drawing.
	 */
	@Override
	protected void draw(IGraphics graphics) {
		boolean debug = DrawCommand.debugFlag;
		graphics.saveState();
		try {
			// The path is drawn around the bounds center, e.g. bounds (10,10,30,30) put the path
			// origin at (20,20). Marker paths must therefore be built around (0,0).
			graphics.translateCTM(bounds.centerX(), bounds.centerY());

			graphics.drawPath(this.path, this.getBrush(), this.getPen());
		} finally {
			// Restoring in finally undoes the translation even if drawPath throws, so later
			// commands keep their coordinates.
			graphics.restoreState();
		}
		if(ChartElement.state != 0)
			debugFlag = !debug;
	}

	/**
	 * Unlike PathDrawCommand there is no null check: fillStyle and borderStyle must both be set
	 * before drawing.
	 */
	public ChartBrush getBrush() {
		return this.fillStyle.createBrush(this.color);
	}

	public ChartPen getPen() {
		return this.borderStyle.createPen();
	}
}
