package garvalor.mobile.platform.charts.draw;

import java.util.ArrayList;
import java.util.Iterator;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Base class providing a hierarchical structure. A draw command may contain any
 * number of child commands, which is used to implement drawing elements
 * effectively.
 */
public abstract class DrawCommand {

	/**
	 * Draw command child elements.
	 */
	protected ArrayList<DrawCommand> childCommands = null;

	public static boolean debugFlag = false;

	/**
	 * A stub; is called before drawing the command.
	 */
	protected void prepare(IGraphics graphics) {
	}

	/**
	 * Draws the draw command.
	 * 
	 * @param graphics
	 *            The Graphics for drawing.
	 */
	protected abstract void draw(IGraphics graphics);

	/**
	 * A stub; is called after drawing the command.
	 */
	protected void finish(IGraphics graphics) {
	}

	/**
	 * Adds a new child draw command .
	 * 
	 * @param newCommand
	 *            A new child draw command.
	 */
	public void addChildCommand(DrawCommand newCommand) {
		// The list is created on the first call even when newCommand is null. Null commands are
		// never stored.
		if (this.childCommands == null)
			this.childCommands = new ArrayList<DrawCommand>();

		if (newCommand != null)
			this.childCommands.add(newCommand);
	}

	/**
	 * Draws this command and then executes its child commands.
	 * 
	 * @param graphics
	 *            The {@link IGraphics} for drawing.
	 */
	public void execute(IGraphics graphics) {
		boolean debug = DrawCommand.debugFlag;
		this.prepare(graphics);
		// Finish runs in finally, so paired work such as a state restore happens even when draw or
		// a child throws.
		try {
			this.draw(graphics);
			// Children run after this command's draw, in insertion order, each through its own
			// execute, so the tree is drawn depth-first.
			if (this.childCommands != null) {
				Iterator<DrawCommand> iterator = this.childCommands.iterator();
				if (iterator.hasNext()) {
					do {
						iterator.next().execute(graphics);
					} while (iterator.hasNext());
				}
			}
		} finally {
			this.finish(graphics);
		}
	}

	/**
	 * Executes all child commands particular draw command consists.
	 */
	public void executeChildrenCommands(IGraphics graphics) {
		// Runs the children without this command's own prepare, draw or finish.
		boolean debug = DrawCommand.debugFlag;
		if (this.childCommands != null) {
			Iterator<DrawCommand> iterator = this.childCommands.iterator();
			if (iterator.hasNext()) {
				do {
					iterator.next().execute(graphics);
				} while (iterator.hasNext());
			}
		}
	}
}
