/*
 * Describes a gradient fill: direction, start colour, optional middle colour, end colour,
 * transparency, radial centre and an optional target polygon. draw copies all of these into the
 * graphics object's brush gradient with assign and then fills a rectangle or polygon, so that
 * brush keeps this gradient afterwards. The defaults run gold to white with gray as the middle.
 * useMiddle starts false, so the middle colour only comes into use through setMiddleColor or
 * setUseMiddle.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

public class Gradient extends GraphicsElement {
	private int radialX = 0;
	private int radialY = 0;

	private boolean useMiddle;
	/**
	 * assign shares this array by reference and does not copy it.
	 */
	private Point[] customTargetPolygon = null;

	// properties
	private GradientMode direction = GradientMode.LeftToRight;
	private DrawColor startColor = DrawColor.GOLD;
	private DrawColor middleColor = DrawColor.GRAY;
	private DrawColor endColor = DrawColor.WHITE;
	/**
	 * Percentage used by correctColor; 0 means the colour is returned unchanged.
	 */
	private int transparency = 0;
	private double ratio = 0;

	protected boolean visible = true;

	public Gradient() {
	}

	public Gradient(DrawColor startColor, DrawColor endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public Gradient(DrawColor startColor, DrawColor endColor,
			GradientMode direction) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.direction = direction;
	}

	/**
	 * Copies every field. The polygon array and the colour objects end up shared with the source.
	 */
	public void assign(Gradient gradient) {
		ratio = gradient.ratio;
		direction = gradient.direction;
		startColor = gradient.startColor;
		middleColor = gradient.middleColor;
		endColor = gradient.endColor;
		radialX = gradient.radialX;
		radialY = gradient.radialY;
		customTargetPolygon = gradient.customTargetPolygon;
		useMiddle = gradient.useMiddle;
		visible = gradient.visible;
		transparency = gradient.transparency;
	}

	/**
	 * A non-zero transparency returns a new colour from transparentColor, so 40 gives an alpha of
	 * about 153; zero returns the same object.
	 */
	public DrawColor correctColor(DrawColor color) {
		if (transparency != 0)
			return color.transparentColor(transparency);
		return color;
	}

	/**
	 * Overwrites the graphics brush's gradient before filling, so the fill uses these settings.
	 */
	public void draw(IGraphics graphics, RectF rect) {
		graphics.getBrush().getGradient().assign(this);
		graphics.rectangle(rect);
	}

	public void draw(IGraphics graphics, PointF[] points) {
		graphics.getBrush().getGradient().assign(this);
		graphics.polygon(points);
	}

	/**
	 * @return the customTargetPolygon
	 */
	public Point[] getCustomTargetPolygon() {
		return customTargetPolygon;
	}

	/**
	 * @return the direction
	 */
	public GradientMode getDirection() {
		return direction;
	}

	/**
	 * @return the endColor
	 */
	public DrawColor getEndColor() {
		return endColor;
	}

	/**
	 * @return the middleColor
	 */
	public DrawColor getMiddleColor() {
		return middleColor;
	}

	public int getRadialX() {
		return radialX;
	}

	public int getRadialY() {
		return radialY;
	}

	/**
	 * @return the startColor
	 */
	public DrawColor getStartColor() {
		return startColor;
	}

	public int getTransparency() {
		return transparency;
	}

	public boolean getUseMiddle() {
		return useMiddle;
	}

	/**
	 * @return the visible
	 */
	public boolean getVisible() {
		return visible;
	}

	/**
	 * @param customTargetPolygon
	 *            the customTargetPolygon to set
	 */
	public void setCustomTargetPolygon(Point[] customTargetPolygon) {
		this.customTargetPolygon = customTargetPolygon;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(GradientMode direction) {
		if (this.direction != direction) {
			this.direction = direction;
		}
	}

	/**
	 * @param endColor
	 *            the endColor to set
	 */
	public void setEndColor(DrawColor endColor) {
		this.endColor = endColor;
	}

	/**
	 * @param middleColor
	 *            the middleColor to set
	 */
	public void setMiddleColor(DrawColor middleColor) {
		// useMiddle follows the colour: a null or EMPTY colour turns it off and any other colour
		// turns it on. Passing the current object changes nothing.
		if (this.middleColor != middleColor) {
			this.middleColor = middleColor;
			this.useMiddle = !DrawColor.isEmpty(middleColor);
		}
	}

	public void setRadialX(int radialX) {
		this.radialX = radialX;
	}

	public void setRadialY(int radialY) {
		this.radialY = radialY;
	}

	/**
	 * @param startColor
	 *            the startColor to set
	 */
	public void setStartColor(DrawColor startColor) {
		this.startColor = startColor;
	}

	public void setTransparency(int value) {
		transparency = value;
	}

	/**
	 * Overrides what setMiddleColor derived, independent of the middle colour.
	 */
	public void setUseMiddle(boolean useMiddle) {
		this.useMiddle = useMiddle;
	}

	/**
	 * @param visible
	 *            the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
