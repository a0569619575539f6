package garvalor.mobile.platform.charts.graphics;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Fills areas and text: a solid colour, a gradient, or an image. An empty or transparent colour
 * paints nothing.
 */
public class ChartBrush extends GraphicsElement {
	private DrawColor color;
	private Gradient gradient;
	private Image image;
	private boolean visible = true;
	private transient Paint paint;

	public ChartBrush() {
		this(DrawColor.EMPTY);
	}

	public ChartBrush(DrawColor color) {
		this.color = color;
	}

	/**
	 * The gradient this brush paints with once it is visible; a new brush has a hidden one.
	 */
	public Gradient getGradient() {
		if (gradient == null) {
			gradient = new Gradient();
			gradient.setVisible(false);
		}
		return gradient;
	}

	public DrawColor getColor() {
		return color;
	}

	public Image getImage() {
		return image;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * A fill paint in the brush colour, without a gradient.
	 */
	public Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		if (color.isEmpty() || color.isTransparent()) {
			paint.setColor(Color.TRANSPARENT);
		} else {
			paint.setColor(color.getRGB());
		}
		return paint;
	}

	/**
	 * A fill paint for the given area; a visible gradient is spread over the area, through its
	 * middle colour when it has one.
	 */
	public Paint getPaint(RectF region) {
		Paint result = getPaint();
		if (gradient != null && gradient.getVisible()) {
			float x2 = region.right, y2 = region.bottom;
			switch (gradient.getDirection()) {
			case LeftToRight:
				y2 = region.top;
				break;
			case TopToBottom:
				x2 = region.left;
				break;
			default:
				break;
			}
			int start = colorValue(gradient.correctColor(gradient.getStartColor()));
			int end = colorValue(gradient.correctColor(gradient.getEndColor()));
			int[] colors = gradient.getUseMiddle()
					? new int[] { start, colorValue(gradient.correctColor(gradient.getMiddleColor())), end }
					: new int[] { start, end };
			result.setColor(0xFF000000);
			result.setShader(new LinearGradient(region.left, region.top, x2, y2, colors, null,
					Shader.TileMode.CLAMP));
		}
		return result;
	}

	/**
	 * A fill paint for the polygon through the given points.
	 */
	public Paint getPaint(PointF[] points) {
		RectF region = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
		for (PointF point : points) {
			region.union(point.x, point.y);
		}
		return getPaint(region);
	}

	private static int colorValue(DrawColor color) {
		return color.isEmpty() || color.isTransparent() ? 0 : color.getRGB();
	}
}
