package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Translation draw command.
 */
public class TranslateDrawCommand extends DrawCommand {
	/**
	 * Translation value along X axis.
	 */
	private float dx;

	/**
	 * Translation value along Y axis.
	 */
	private float dy;

	/**
	 * Creates new translation draw command instance.
	 * 
	 * @param dx
	 *            Translation value along X axis.
	 * @param dy
	 *            Translation value along Y axis.
	 */
	public TranslateDrawCommand(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * Translates CTM using the given x and y offsets.
	 * 
	 * @param graphics
	 *            The Graphics for drawing.
	 */
	@Override
	protected void draw(IGraphics graphics) {
		// The offset adds to earlier transforms and stays until a state restore, so it also
		// affects commands after this one.
		graphics.translateCTM(this.dx, this.dy);
	}
}
