package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * Base class for draw commands that need to render text.
 */
public abstract class TextDrawCommand extends DrawCommand {
	/**
	 * Text to be rendered.
	 */
	protected String text;

	/**
	 * Font to be used for rendering.
	 */
	protected ChartFont font;

	/**
	 * Creates new draw command instance.
	 * 
	 * @param text
	 *            The string to render.
	 * @param font
	 *            The font parameters for rendering.
	 * @param color
	 *            The color to use.
	 */
	protected TextDrawCommand(String text, DrawFont font, DrawColor color) {
		this.text = text;

		// Color is merged into the font once here. Subclasses pass only this font to setFont.
		this.font = ChartFont.fromUIFont(font, color);
	}
}
