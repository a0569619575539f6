package garvalor.mobile.platform.charts.appearance;

import android.graphics.RectF;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectangleDrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Used to render borders drawn around chart elements and series such as markers,
 * point labels bounding box etc.
 */
public class BorderStyle extends ChartElement {

	private DrawColor color;
	private boolean visible;
	private int thickness;

	public BorderStyle() {
		color = DrawColor.EMPTY;
		thickness = 1;
	}

	public BorderStyle(ChartElement chartelement) {
		super(chartelement);
		color = DrawColor.EMPTY;
		thickness = 1;
	}

	private static ChartPen createSolidPen(DrawColor color, int thickness) {
		return new ChartPen(color, thickness, true);
	}

	private ChartPen buildPen(DrawColor color, int thickness, boolean visible) {
		return new ChartPen(color, thickness, visible);
	}

	/**
	 * Directly creates the DrawCommand.
	 * 
	 * @param rect
	 * @param color
	 * @param thickness
	 */
	public static DrawCommand directCreateDrawCommand(RectF rect,
			DrawColor color, int thickness) {
		ChartPen pen = createSolidPen(color, thickness);
		return new RectangleDrawCommand(rect, null, pen);

	}

	@Override
	protected ChartElement createCopy() {
		return new BorderStyle();
	}

	@Override
	public void assign(ChartElement chartelement) {
		super.assign(chartelement);
		if (BorderStyle.class.isInstance(chartelement)) {
			BorderStyle borderstyle = (BorderStyle) chartelement;
			color = borderstyle.color;
			visible = borderstyle.visible;
			thickness = borderstyle.thickness;
		}
	}

	public DrawCommand createDrawCommand(RectF rect, DrawColor color,
			int thickness) {
		ChartPen chartpen = buildPen(color, thickness, true);
		return new RectangleDrawCommand(rect, null, chartpen);
	}

	public ChartPen createPen() {
		return buildPen(color, thickness, visible);
	}

	/**
	 * Gets the draw color used to render border.
	 * 
	 * @return the color
	 */
	public DrawColor getColor() {
		return color;
	}

	/**
	 * Gets the thickness of border in pixels.
	 * 
	 * @return the thickness
	 */
	public int getThickness() {
		return thickness;
	}

	/**
	 * Gets the value indicating whether border is visible. If set to true
	 * border is visible. If set to false border is not visible.
	 * 
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}

	public void readFromXml(Element element) {
	}

	/**
	 * Sets the draw color used to render border.
	 * 
	 * @param color
	 *            the color to set
	 */
	public void setColor(DrawColor color) {
		this.color = color;
	}

	/**
	 * Sets the thickness of border in pixels.
	 * 
	 * @param thickness
	 *            the thickness to set
	 */
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * Sets the visibility of border. If set to true border is made visible. If
	 * set to false border is not visible.
	 * 
	 * @param visible
	 *            the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
