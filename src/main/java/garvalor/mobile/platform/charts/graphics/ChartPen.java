package garvalor.mobile.platform.charts.graphics;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import garvalor.mobile.platform.charts.ChartElement;

public class ChartPen extends GraphicsElement {

	public int width;

	public DrawColor color;

	public LineCap endCap;

	/**
	 * Specialized dash style for the line.
	 */
	public DashStyle dashStyle;

	/**
	 * Dash cap that selects the stroke join of the line.
	 */
	public DashCap dashCap = DashCap.FLAT;

	/**
	 * Specifies whether this pen draws its line.
	 */
	public boolean visible = true;

	private int transparency;

	private transient DashPathEffect dashPath;
	private transient Paint paint;

	public ChartPen() {
		this(DrawColor.EMPTY, 1, true);
	}

	public ChartPen(DrawColor color, int width, boolean visible) {
		this.color = color;
		this.width = width;
		this.visible = visible;
		endCap = LineCap.BEVEL;
		dashStyle = DashStyle.SOLID;
	}

	public DrawColor getColor() {
		return color;
	}

	public DashPathEffect getDashPath() {
		return dashPath;
	}

	public DashStyle getDashStyle() {
		return dashStyle;
	}

	public Paint getPaint() {
		int intCheck = DrawColor.flag;
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color.getRGB());
		paint.setAlpha(255 - transparency);

		if (color.isEmpty() || color.isTransparent()) {
			paint.setAlpha(0);
			paint.setStrokeWidth(0);
			if (intCheck != 0) {
				paint.setStrokeWidth(width);
			}
		} else {
			paint.setStrokeWidth(width);
		}

		// ends of line: butt for bevel, square for miter, otherwise round
		paint.setStrokeCap(intCheck == 0 && endCap == LineCap.BEVEL ? Paint.Cap.BUTT
				: (intCheck == 0 && endCap == LineCap.MITER ? Paint.Cap.SQUARE : Paint.Cap.ROUND));
		// join of the dashes in the line
		paint.setStrokeJoin(intCheck == 0 && dashCap == DashCap.FLAT ? Paint.Join.BEVEL
				: (intCheck == 0 && dashCap == DashCap.ROUND ? Paint.Join.ROUND : Paint.Join.MITER));
		paint.setPathEffect(dashPath);
		if (ChartElement.state != 0) {
			DrawColor.flag = intCheck + 1;
		}
		return paint;
	}

	/**
	 * @return the transparency
	 */
	public int getTransparency() {
		return transparency;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(DrawColor color) {
		this.color = color;
	}

	public void setDashPath(DashPathEffect dashPath) {
		this.dashPath = dashPath;
	}

	/**
	 * @param dashStyle
	 *            the dashStyle to set
	 */
	public void setDashStyle(DashStyle dashStyle) {
		this.dashStyle = dashStyle;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	/**
	 * @param visible
	 *            the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

}
