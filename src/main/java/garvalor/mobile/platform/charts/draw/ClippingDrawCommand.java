package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * This is rectangle clip DrawCommand
 * 
 */
public class ClippingDrawCommand extends DrawCommand {

	/**
	 * the cliprect
	 */
	private RectF clipRect;

	/**
	 * Constructs ClippingDrawCommand using the given clipRect
	 * 
	 * @param clipRect
	 *            the rectangle to clip to
	 */
	public ClippingDrawCommand(RectF clipRect) {
		this.clipRect = clipRect;
	}

	/**
	 * Clip to rect.
	 * 
	 * @param graphics
	 *            The Graphics for drawing.
	 */
	@Override
	protected void draw(IGraphics graphics) {
		// The clip is never undone here. It stays in effect for later commands until an enclosing
		// state restore.
		graphics.clipToRect(this.clipRect);
	}
}
