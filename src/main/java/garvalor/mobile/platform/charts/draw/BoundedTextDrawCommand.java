package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Text draw command that uses a bounding rectangle to draw text.
 */
public class BoundedTextDrawCommand extends TextDrawCommand {
	/**
	 * Bounds to start text render at.
	 */
	private RectF bounds;

	/**
	 * Creates new draw command instance with bounds.
	 * 
	 * @param text
	 *            The string to render.
	 * @param font
	 *            The font parameters for rendering.
	 * @param color
	 *            The color to use.
	 * @param bounds
	 *            The bounds to start render at.
	 */
	public BoundedTextDrawCommand(String text, DrawFont font, DrawColor color,
			RectF bounds) {
		super(text, font, color);
		this.bounds = bounds;
	}

	@Override
	protected void draw(IGraphics graphics) {
		// Only the top-left corner of bounds is used. Width and height neither clip nor wrap the
		// text.
		float x = this.bounds.left;
		float y = this.bounds.top;

		// The color was folded into this font at construction, so no separate color is set.
		graphics.setFont(this.font);
		graphics.textOut(x, y, this.text);
	}
}
