/*
 * Holds the radar plot's background and border colors, fill style and nested axis appearance, all
 * loaded from one XML element by readFromXML. Both colors start as DrawColor.EMPTY until read. The
 * fill style is updated in place. The axis appearance is read from a child element whose name,
 * like the attribute names, comes from the strings table.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class RadarPlotAppearance extends AppearanceBase {
	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private RadarAxisAppearance axisAppearance = new RadarAxisAppearance();
	private FillStyle fillStyle = new FillStyle();

	public RadarAxisAppearance getAxisAppearance() {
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
		borderColor = XmlUtils.readColor(element, strings[3]);
		backColor = XmlUtils.readColor(element, strings[2]);
		// The fill style object is changed rather than replaced, so a FillStyle obtained earlier
		// from getFillStyle sees the new values.
		XmlUtils.readFillStyle(element, strings[1], this.fillStyle);

		axisAppearance.readFromXML(XmlUtils.firstElementWithName(element, strings[0]));
	}

	// XML names are stored XOR-encoded with a five-value repeating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = { 103, 97, 112, 77, 34 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	/**
	 * Built once when the class loads. readFromXML picks entries by index, so reordering this
	 * array changes which XML name feeds which field.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
}
