package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/**
 * A width and a height.
 */
public class Dimension {
	public float width;
	public float height;

	public Dimension() {
	}

	public Dimension(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public Dimension(Dimension size) {
		this(size.width, size.height);
	}

	/**
	 * The size of a rectangle.
	 */
	public Dimension(RectF rect) {
		this(rect.width(), rect.height());
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
