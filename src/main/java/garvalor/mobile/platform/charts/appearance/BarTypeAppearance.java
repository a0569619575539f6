package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Appearance descriptor for bar type series.
 */

public class BarTypeAppearance extends AppearanceBase {
	private DrawColor borderColor;
	private FillStyle fillStyle;
	private SeriesLabelAppearance labelAppearance;
	private static final String encodedStrings[];

	public BarTypeAppearance() {
		borderColor = DrawColor.EMPTY;
		labelAppearance = new SeriesLabelAppearance();
		fillStyle = new FillStyle();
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
	 * Gets the fill style used to render bars.
	 * 
	 * @return the fill style
	 */
	public FillStyle getFillStyle() {
		return fillStyle;
	}

	/**
	 * Gets the point label appearance.
	 * 
	 * @return the SeriesLabel appearance used to render labels
	 */
	public SeriesLabelAppearance labelAppearance() {
		return labelAppearance;
	}

	@Override
	public void readFromXML(Element element) {
		borderColor = XmlUtils.readColor(element, encodedStrings[0]);
		XmlUtils.readFillStyle(element, encodedStrings[2], fillStyle);
		labelAppearance.readFromXML(XmlUtils.firstElementWithName(element, encodedStrings[1]));
	}

	static {
		// decodes the XOR-masked string table
		String as[] = new String[]{"", "", ""};
		for (int q = 0; q < as.length; q++) {
			char ac[] = as[q].toCharArray();
			for (int i1 = 0; i1 < ac.length; i1++) {
				int i;
				switch (i1 % 5) {
				case 0:
					i = 77;
					break;
				case 1:
					i = 93;
					break;
				case 2:
					i = 107;
					break;
				case 3:
					i = 121;
					break;
				default:
					i = 20;
					break;
				}
				ac[i1] = (char) (i ^ ac[i1]);
			}
			as[q] = (new String(ac)).intern();
		}
		encodedStrings = as;
	}
}
