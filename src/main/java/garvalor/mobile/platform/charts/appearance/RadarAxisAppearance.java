package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Radar axis look: a gray axis line and the grid line colours.
 */
public class RadarAxisAppearance extends AppearanceBase {
	private DrawColor color = DrawColor.GRAY;
	private final GridLinesAppearance lineAppearance = new GridLinesAppearance();

	public DrawColor getColor() {
		return color;
	}

	public GridLinesAppearance getLineAppearance() {
		return lineAppearance;
	}

	@Override
	public void readFromXML(Element element) {
		color = XmlUtils.readColor(element, "Color");
		lineAppearance.readFromXML(XmlUtils.firstElementWithName(element, "GridLines"));
	}
}
