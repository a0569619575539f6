/*
 * Holds the appearance of an axis: a color and nested grid line, label and title appearances.
 * readFromXML reads the color from the element and passes named child elements to each nested
 * appearance. Element and attribute names come from a string table built in the static block.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Appearance descriptor for axis element.
 */
public class AxisAppearance extends AppearanceBase {
	/**
	 * Starts as DrawColor.EMPTY until readFromXML replaces it.
	 */
	private DrawColor color;
	private GridLinesAppearance lineAppearance;
	private AxisLabelAppearance labelAppearance;
	private AxisTitleAppearance titleAppearance;
	private static final String encodedStrings[];

	static {
		// decodes the XOR-masked string table
		String[] elements = new String[]{"", "", "", ""};
		for (int j = 0; j < elements.length; j++) {
			char ac[] = elements[j].toCharArray();
			for (int k = 0; k < ac.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 31;
					break;
				}
				ac[k] = (char) (ac[k] ^ key);
			}
			elements[j] = (new String(ac)).intern();
		}
		encodedStrings = elements;
	}

	/**
	 * The nested appearances are created once here and later filled in place by readFromXML, so
	 * their references never change.
	 */
	public AxisAppearance() {
		color = DrawColor.EMPTY;
		labelAppearance = new AxisLabelAppearance();
		lineAppearance = new GridLinesAppearance();
		titleAppearance = new AxisTitleAppearance();
	}

	/**
	 * Gets the color.
	 * 
	 * @return the color
	 */
	public DrawColor getColor() {
		return color;
	}

	/**
	 * Gets the label appearance.
	 * 
	 * @return the label appearance
	 */
	public AxisLabelAppearance getLabelAppearance() {
		return labelAppearance;
	}

	/**
	 * Gets the line appearance.
	 * 
	 * @return the line appearance
	 */
	public GridLinesAppearance getLineAppearance() {
		return lineAppearance;
	}

	/**
	 * Gets the title appearance.
	 * 
	 * @return the title appearance
	 */
	public AxisTitleAppearance getTitleAppearance() {
		return titleAppearance;
	}

	/**
	 * The color is read first. Each nested appearance then receives the first child element
	 * matching its table entry: entry 2 for lines, entry 1 for labels and entry 0 for the title.
	 */
	@Override
	public void readFromXML(Element element) {
		color = XmlUtils.readColor(element, encodedStrings[3]);
		lineAppearance.readFromXML(XmlUtils.firstElementWithName(element, encodedStrings[2]));
		labelAppearance.readFromXML(XmlUtils.firstElementWithName(element, encodedStrings[1]));
		titleAppearance.readFromXML(XmlUtils.firstElementWithName(element, encodedStrings[0]));
	}
}
