/*
 * Text box placed by its top-left corner: the box starts at the origin and takes the width and
 * height of the measured dimension. Moving the painter shifts the origin and rebuilds the box.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class TextPainter extends TextPainterBase {
	private PointF origin;

	public TextPainter(String text, Dimension dimension,
					   ITextPropertiesProvider textProperties, PointF origin) {
		super(text, dimension, textProperties);
		this.origin = origin;
	}

	@Override
	protected RectF createBounds() {
		// For example, origin (5,7) with dimension 20×10 gives (5,7,25,17).
		return new RectF(origin.x, origin.y, dimension.getWidth() + origin.x, dimension.getHeight() + origin.y);
	}

	@Override
	public DrawCommand createDrawCommand(DrawColor textColor) {
		return createTextDrawCommand(getBounds(), textColor);
	}

	@Override
	public void offset(float dx, float dy) {
		// The origin is the PointF passed to the constructor, so this moves the caller's point
		// too; the cached bounds are then rebuilt.
		origin.offset(dx, dy);
		updateBounds();
	}
}
