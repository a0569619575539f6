package garvalor.mobile.platform.charts.draw;

import android.graphics.Path;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * A simple draw command used for painting a path.
 */
public class PathDrawCommand extends DrawCommand {
	/**
	 * The reference to a path.
	 */
	private Path path;

	/**
	 * The default color of the path, passed to the fill style when creating
	 * the brush.
	 */
	private DrawColor color;

	/**
	 * The reference to a fill style used to paint the path.
	 */
	private FillStyle fillStyle;

	/**
	 * The reference to a border style used when painting a path.
	 */
	private BorderStyle borderStyle;

	/**
	 * Creates a new instance of the PathDrawCommand class call.
	 * 
	 * @param path
	 *            The reference to a path.
	 * @param defaultColor
	 *            The default color of the path.
	 * @param fillStyle
	 *            The fill style used to paint the path.
	 * @param borderStyle
	 *            The border style used when painting a path.
	 */
	public PathDrawCommand(Path path, DrawColor defaultColor,
			FillStyle fillStyle, BorderStyle borderStyle) {
		this.path = path;
		this.color = defaultColor;
		this.fillStyle = fillStyle;
		this.borderStyle = borderStyle;
	}

	/**
	 * Paints the path.
	 * 
	 * @param graphics
	 *            The Graphics for drawing.
	 */
	@Override
	protected void draw(IGraphics graphics) {
		// Save and restore keep any state drawPath changes from reaching later commands, even when
		// it throws.
		graphics.saveState();
		try {
			graphics.drawPath(path, this.getBrush(), this.getPen());
		} finally {
			graphics.restoreState();
		}
	}

	/**
	 * Gets a brush object to be used for the path rendering.
	 */
	public ChartBrush getBrush() {
		// With no fill style the brush is null and is passed to drawPath as is.
		if (this.fillStyle != null)
			return this.fillStyle.createBrush(this.color);
		else
			return null;
	}

	/**
	 * Gets a pen that will be used when painting the path.
	 */
	public ChartPen getPen() {
		// With no border style the pen is null and is passed to drawPath as is.
		if (this.borderStyle != null)
			return this.borderStyle.createPen();
		else
			return null;
	}
}
