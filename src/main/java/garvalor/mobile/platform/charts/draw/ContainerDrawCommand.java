package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * A draw command used as a container for many other draw commands.
 */
public class ContainerDrawCommand extends DrawCommand {
	/**
	 * Creates new draw command instance.
	 */
	public ContainerDrawCommand() {
	}

	/**
	 * Draws nothing itself. Execute still runs prepare, finish and every child in order.
	 */
	@Override
	protected void draw(IGraphics graphics) {
		// Do nothing.
	}
}
