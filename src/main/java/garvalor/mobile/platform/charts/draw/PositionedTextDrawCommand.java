package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Text draw command that uses x and y coordinates to draw text.
 */
public class PositionedTextDrawCommand extends TextDrawCommand {
	/**
	 * X and Y coordinates text is rendered at.
	 */
	private PointF position;

	/**
	 * Creates new draw command instance with position.
	 * 
	 * @param text
	 *            The string to render.
	 * @param font
	 *            The font parameters for rendering.
	 * @param color
	 *            The color to use.
	 * @param location
	 *            The position to start text render at.
	 */
	public PositionedTextDrawCommand(String text, DrawFont font,
			DrawColor color, PointF location) {
		super(text, font, color);
		this.position = location;
	}

	@Override
	protected void draw(IGraphics graphics) {
		graphics.setFont(this.font);

		// The position is used as given. The text is not measured, so the point's meaning depends
		// on textOut.
		graphics.textOut(this.position.x, this.position.y, this.text);
	}
}
