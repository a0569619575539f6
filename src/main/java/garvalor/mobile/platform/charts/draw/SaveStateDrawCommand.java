package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Command of saving the state of the rendering context.
 */
public class SaveStateDrawCommand extends DrawCommand {

	/**
	 * Saves in prepare and restores in finish, so every child command runs inside the saved state.
	 */
	@Override
	protected void prepare(IGraphics graphics) {
		graphics.saveState(); // Saves the properties of the rendering context.
	}

	@Override
	protected void draw(IGraphics graphics) {
	}

	@Override
	protected void finish(IGraphics graphics) {
		graphics.restoreState(); // Restores previous properties in the
									// rendering context.
	}
}
