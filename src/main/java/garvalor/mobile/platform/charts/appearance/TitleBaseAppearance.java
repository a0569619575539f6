/*
 * Base appearance for title-like elements that carries only a text color, which starts as
 * DrawColor.EMPTY and is replaced by readFromXML using a single XML name.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public abstract class TitleBaseAppearance extends AppearanceBase {
	private DrawColor textColor = DrawColor.EMPTY;

	public DrawColor getTextColor() {
		return this.textColor;
	}

	@Override
	public void readFromXML(Element element) {
		// A subclass that overrides readFromXML without calling this leaves the text color unread.
		textColor = XmlUtils.readColor(element, strings);
	}

	// The XML name is stored XOR-encoded with a five-value repeating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = { 19, 29, 19, 1, 43 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	private static final String strings = decode("");
}
