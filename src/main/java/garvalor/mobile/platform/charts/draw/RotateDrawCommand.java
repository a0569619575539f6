package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Rotation drawing command.
 */
public class RotateDrawCommand extends DrawCommand {
	/**
	 * Rotation angle.
	 */
	private float angle;

	/**
	 * Creates new rotation draw command instance.
	 * 
	 * @param angle
	 *            Rotation angle.
	 */
	public RotateDrawCommand(float angle) {
		this.angle = angle;
	}

	/**
	 * Rotates CTM using the specified angle.
	 * 
	 * @param graphics
	 *            The Graphics for drawing.
	 */
	@Override
	protected void draw(IGraphics graphics) {
		// The rotation is not undone here. It applies to children and later commands until a state
		// restore.
		graphics.rotate(this.angle);
	}
}
