package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Appearance descriptor for area type series (area).
 */

public class AreaTypeAppearance extends AppearanceBase {
	private FillStyle fillStyle;
	private DrawColor borderColor;
	private static final String encodedStrings[];

	static {
		// decodes the XOR-masked string table
		String[] elements = new String[]{"", ""};
		for (int j = 0; j < elements.length; j++) {
			char ac[] = elements[j].toCharArray();
			for (int k = 0; k < ac.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 99;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 75;
					break;
				}
				ac[k] = (char) (ac[k] ^ key);
			}
			elements[j] = (new String(ac)).intern();
		}
		encodedStrings = elements;
	}

	public AreaTypeAppearance() {
		fillStyle = new FillStyle();
		borderColor = DrawColor.EMPTY;
	}

	/**
	 * Gets the border color.
	 * 
	 * @return the border color
	 */
	public DrawColor getBorderColor() {
		return borderColor;
	}

	/**
	 * Gets the fill style.
	 * 
	 * @return the fill style
	 */
	public FillStyle getFillStyle() {
		return fillStyle;
	}

	@Override
	public void readFromXML(Element element) {
		borderColor = XmlUtils.readColor(element, encodedStrings[1]);
		XmlUtils.readFillStyle(element, encodedStrings[0], fillStyle);
	}
}
