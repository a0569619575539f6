package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The three colours of one palette entry: the main colour, a lighter one for gradients and a
 * darker one for edges.
 */
public class PaletteItem {
	private final DrawColor color;
	private final DrawColor color2;
	private final DrawColor color3;

	/**
	 * Builds the entry from an RGB value; the lighter colour is a 45% white tint, the darker one a
	 * 30% black shade.
	 */
	public PaletteItem(int rgb) {
		color = DrawColor.colorFromARGB(rgb);
		color2 = DrawColor.mixColor(DrawColor.colorFromARGB(115, 255, 255, 255), color);
		color3 = DrawColor.mixColor(DrawColor.colorFromARGB(77, 0, 0, 0), color);
	}

	public DrawColor color() {
		return color;
	}

	public DrawColor color2() {
		return color2;
	}

	public DrawColor color3() {
		return color3;
	}
}
