/*
 * Holds the four colors of a series label: background, border, text and connector. Each starts as
 * DrawColor.EMPTY, and readFromXML replaces all four with whatever XmlUtils.readColor returns for
 * the matching name on the given element.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class SeriesLabelAppearance extends AppearanceBase {
	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private DrawColor textColor = DrawColor.EMPTY;
	private DrawColor connectorColor = DrawColor.EMPTY;

	public DrawColor getBackColor() {
		return this.backColor;
	}

	public DrawColor getBorderColor() {
		return this.borderColor;
	}

	public DrawColor getConnectorColor() {
		return this.connectorColor;
	}

	public DrawColor getTextColor() {
		return this.textColor;
	}

	@Override
	public void readFromXML(Element element) {
		// Each color is keyed by a fixed slot of strings, and the slots are not in field order.
		// The index, not the position of the line, decides which XML name a color comes from.
		backColor = XmlUtils.readColor(element, strings[3]);
		borderColor = XmlUtils.readColor(element, strings[1]);
		textColor = XmlUtils.readColor(element, strings[0]);
		connectorColor = XmlUtils.readColor(element, strings[2]);
	}

	// XML names are stored XOR-encoded with a five-value repeating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = { 123, 32, 119, 113, 46 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
}
