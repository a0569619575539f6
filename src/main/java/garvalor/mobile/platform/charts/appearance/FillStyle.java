package garvalor.mobile.platform.charts.appearance;

import android.graphics.RectF;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectangleDrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.Gradient;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * How an area is filled. A new style has FillMode.None: it fills nothing and counts as not set, so
 * the owner falls back to its appearance's style.
 */
public class FillStyle extends ChartElement {
	private FillMode fillMode = FillMode.None;
	private DrawColor color2 = DrawColor.EMPTY;
	private GradientMode gradientMode = GradientMode.LeftToRight;

	public FillStyle() {
	}

	public FillStyle(ChartElement owner) {
		super(owner);
	}

	public FillStyle(ChartElement owner, FillMode fillMode, DrawColor color2) {
		super(owner);
		this.fillMode = fillMode;
		this.color2 = color2;
	}

	@Override
	protected ChartElement createCopy() {
		return new FillStyle();
	}

	@Override
	public void assign(ChartElement element) {
		super.assign(element);
		if (element instanceof FillStyle) {
			FillStyle style = (FillStyle) element;
			fillMode = style.fillMode;
			color2 = style.color2;
			gradientMode = style.gradientMode;
		}
	}

	/**
	 * A brush in color. A gradient runs from color to color2 (or stays color while color2 is
	 * empty); a middle colour, when given, sits halfway.
	 */
	private ChartBrush createBrush(DrawColor color, DrawColor endColor, DrawColor middleColor) {
		ChartBrush brush = new ChartBrush(color);
		brush.setVisible(fillMode != FillMode.None);
		if (fillMode == FillMode.Gradient) {
			Gradient gradient = brush.getGradient();
			gradient.setStartColor(color);
			gradient.setEndColor(DrawColor.isEmpty(endColor) ? color : endColor);
			gradient.setMiddleColor(middleColor);
			gradient.setDirection(gradientMode);
			gradient.setVisible(true);
		}
		return brush;
	}

	public ChartBrush createBrush(DrawColor color) {
		return createBrush(color, color2, DrawColor.EMPTY);
	}

	public DrawCommand createDrawCommand(RectF rect, DrawColor color) {
		return createDrawCommand(rect, color, color2);
	}

	public DrawCommand createDrawCommand(RectF rect, DrawColor color, DrawColor color2) {
		return new RectangleDrawCommand(rect, createBrush(color, color2, DrawColor.EMPTY), null);
	}

	/**
	 * A gradient fill runs from color through color2 to color3.
	 */
	public DrawCommand createDrawCommand(RectF rect, DrawColor color, DrawColor color2, DrawColor color3) {
		return new RectangleDrawCommand(rect, createBrush(color, color3, color2), null);
	}

	public DrawColor getColor2() {
		return color2;
	}

	public FillMode getFillMode() {
		return fillMode;
	}

	/**
	 * Reads the fill mode and the second colour from an appearance element.
	 */
	public void readFromXml(Element element) {
		String mode = XmlUtils.readElementString(element, "FillMode");
		if (mode != null)
			fillMode = FillMode.valueOf(mode.trim());
		DrawColor color = XmlUtils.readColor(element, "Color2");
		if (color != null)
			color2 = color;
	}

	public void setColor2(DrawColor color2) {
		this.color2 = color2;
	}

	public void setFillMode(FillMode fillMode) {
		this.fillMode = fillMode;
	}

	public void setGradientMode(GradientMode gradientMode) {
		this.gradientMode = gradientMode;
	}
}
