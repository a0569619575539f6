/*
 * Holds the XY plot's background and border colors, fill style and axis appearance, read from one
 * XML element. Axis2D.getAppearance and AxisLabel.selectAppearance both reach the axis part of
 * this object. What readFromXML loads here therefore sets the fallback axis color and the axis
 * label look for XY axes.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class XYPlotAppearance extends AppearanceBase {
	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private AxisAppearance axisAppearance = new AxisAppearance();
	private FillStyle fillStyle = new FillStyle();

	public AxisAppearance getAxisAppearance() {
		return this.axisAppearance;
	}

	public DrawColor getBackColor() {
		return this.backColor;
	}

	public DrawColor getBorderColor() {
		return this.borderColor;
	}

	public FillStyle getFillStyle() {
		return this.fillStyle;
	}

	@Override
	public void readFromXML(Element element) {
		borderColor = XmlUtils.readColor(element, strings[1]);
		backColor = XmlUtils.readColor(element, strings[3]);
		// As in the radar appearance, the fill style is filled into the existing object, so its
		// reference never changes.
		XmlUtils.readFillStyle(element, strings[2], this.fillStyle);

		// The axis appearance object is reused and reloaded from a nested element rather than
		// recreated.
		axisAppearance.readFromXML(XmlUtils.firstElementWithName(element, strings[0]));
	}

	// XML names are stored XOR-encoded with a five-value repeating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = { 51, 126, 44, 66, 67 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
}
