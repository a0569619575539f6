/*
 * Shared base for painters that draw one text string inside a box. Subclasses supply the box
 * through createBounds; getBounds builds it on first use and updateBounds rebuilds it after the
 * box moves. createTextDrawCommand stacks the optional background, the optional border and the
 * text into one container command.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.draw.BoundedTextDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

abstract public class TextPainterBase {
	protected Dimension dimension;
	protected ITextPropertiesProvider textProperties;
	protected String text;
	/**
	 * Dimension rounded up to whole units, e.g. a width of 10.2 becomes 11.0.
	 */
	protected float ceiledWidth;
	protected float ceiledHeight;
	protected RectF bounds;

	protected TextPainterBase(String text, Dimension dimension,
							  ITextPropertiesProvider textProperties) {
		this.text = text;
		// The painter keeps its own copy of the dimension; the rounded values below come from the
		// argument, which holds the same numbers.
		this.dimension = new Dimension(dimension);
		this.textProperties = textProperties;
		ceiledWidth = (float) Math.ceil(dimension.width);
		ceiledHeight = (float) Math.ceil(dimension.height);
	}

	protected DrawCommand createTextDrawCommand(RectF bndrect,
												DrawColor textColor) {
		// The order of children sets paint order: fill first, border over it, text on top.
		ContainerDrawCommand command = new ContainerDrawCommand();
		// An empty back color means no background fill is drawn.
		if (!textProperties.getBackColor().isEmpty()) {
			command.addChildCommand(textProperties.getFillStyle()
					.createDrawCommand(bndrect, textProperties.getBackColor()));
		}
		if (textProperties.getBorderStyle() != null) {
			command.addChildCommand(textProperties
					.getBorderStyle()
					.createDrawCommand(bndrect,
							textProperties.getBorderColor(textColor),
							textProperties.getBorderStyle().getThickness()));
		}
		// The caller's color is passed through the text properties, which pick the color actually
		// used for the text.
		textColor = textProperties.getTextColor(textColor);
		DrawCommand drawTextCommand = new BoundedTextDrawCommand(text,
				textProperties.getFont(), textColor, bndrect);
		command.addChildCommand(drawTextCommand);
		return command;
	}

	protected void updateBounds() {
		bounds = createBounds();
	}

	protected abstract RectF createBounds();

	abstract public DrawCommand createDrawCommand(DrawColor drawColor);

	/**
	 * Lazily computed; after that it stays cached until updateBounds is called.
	 */
	public RectF getBounds() {
		if (bounds == null)
			updateBounds();
		return bounds;
	}

	abstract public void offset(float dx, float dy);
}
