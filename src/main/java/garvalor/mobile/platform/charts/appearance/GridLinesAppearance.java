package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Grid line colours: light gray major lines and lighter minor lines.
 */
public class GridLinesAppearance extends AppearanceBase {
	private DrawColor color = DrawColor.colorFromARGB(255, 210, 210, 210);
	private DrawColor minorColor = DrawColor.colorFromARGB(255, 235, 235, 235);

	public DrawColor getColor() {
		return color;
	}

	public DrawColor getMinorColor() {
		return minorColor;
	}

	@Override
	public void readFromXML(Element element) {
		DrawColor readColor = XmlUtils.readColor(element, "Color");
		if (readColor != null)
			color = readColor;
		DrawColor readMinorColor = XmlUtils.readColor(element, "MinorColor");
		if (readMinorColor != null)
			minorColor = readMinorColor;
	}
}
