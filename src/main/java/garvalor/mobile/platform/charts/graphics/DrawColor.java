/*
 * Wraps a packed Android ARGB int together with two marker flags, empty and transparent, which the
 * EMPTY and TRANSPARENT constants set in place of a real colour. The factories build instances
 * through Color.argb. The four-argument factory maps fully transparent white to the shared
 * TRANSPARENT constant, and the alpha and transparency helpers go through that factory. mixColor
 * blends two colours using the first one's alpha.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Color;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * System colour definitions.
 * 
 * @hide
 */
public final class DrawColor {
	public static int flag;

	/**
	 * Drops the input's alpha and forces 255, so colorFromARGB(0) yields opaque black.
	 */
	public static DrawColor colorFromARGB(int color) {
		int c = Color.argb(255, Color.red(color), Color.green(color),
				Color.blue(color));
		return new DrawColor(c);
	}

	/**
	 * Alpha 0 with white channels returns the shared TRANSPARENT constant instead of a new
	 * instance, so callers can test the result with isTransparent().
	 */
	public static DrawColor colorFromARGB(int a, int r, int g, int b) {
		if (a == 0 && r == 255 && g == 255 && b == 255)
			return DrawColor.TRANSPARENT;
		return new DrawColor(Color.argb(a, r, g, b));
	}

	public static boolean isEmpty(DrawColor color) {
		return color == null || color.isEmpty();
	}

	/**
	 * Weights c1 by its alpha fraction and c2 by the remainder, truncating each channel. A c1
	 * alpha of 255 yields c1's channels and 0 yields c2's; the result always has alpha 255.
	 */
	public static DrawColor mixColor(DrawColor c1, DrawColor c2) {
		int intCheck = DrawColor.flag;
		float w1 = (Color.alpha(c1.argb)) / 255f;
		int red1 = Color.red(c1.argb);
		int green1 = Color.green(c1.argb);
		int blue1 = Color.blue(c1.argb);
		int red2 = Color.red(c2.argb);
		int green2 = Color.green(c2.argb);
		int blue2 = Color.blue(c2.argb);
		DrawColor retValue = colorFromARGB(255, (int) (red1 * w1 + red2
				* (1 - w1)), (int) (green1 * w1 + green2 * (1 - w1)),
				(int) (blue1 * w1 + blue2 * (1 - w1)));
		if (intCheck != 0)
			ChartElement.state++;
		return retValue;
	}

	/**
	 * The marker colours keep argb at 0 and rely on these flags.
	 */
	private boolean empty;

	private boolean transparent;

	private int argb = 0;

	/**
	 * System colours.
	 * 
	 */

	public static DrawColor EMPTY = new DrawColor(true, false);

	/**
	 * Must be initialised before any constant built by the four-argument factory, because that
	 * factory can return this field.
	 */
	public static DrawColor TRANSPARENT = new DrawColor(false, true);

	/**
	 * White colour.
	 */
	public static final DrawColor WHITE = colorFromARGB(Color.WHITE);
	/**
	 * Black colour.
	 */
	public static final DrawColor BLACK = colorFromARGB(0);

	public static final DrawColor GOLD = colorFromARGB(255, 255, 215, 0);
	/**
	 * Gray colour.
	 */
	public static final DrawColor GRAY = colorFromARGB(Color.GRAY);

	public static final DrawColor SILVER = colorFromARGB(255, 192, 192, 192);

	/**
	 * Creates DrawColor object from argb param.
	 * 
	 * @param argb
	 *            argb number packed into int
	 */
	private DrawColor(int argb) {
		this.argb = argb;
	}

	protected DrawColor(boolean empty, boolean transparent) {
		this.empty = empty;
		this.transparent = transparent;
	}

	public int colorValue() {
		return argb;
	}

	/**
	 * Goes through the four-argument factory, so alpha 0 on white gives TRANSPARENT.
	 */
	public DrawColor colorWithAlpha(int alpha) {
		return colorFromARGB(alpha, Color.red(argb), Color.green(argb),
				Color.blue(argb));
	}

	public int getBlue() {
		return Color.blue(argb);
	}

	public int getGreen() {
		return Color.green(argb);
	}

	public int getRGB() {
		return argb;
	}

	public int getRed() {
		return Color.red(argb);
	}

	public boolean isEmpty() {
		return empty;
	}

	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * 根据透明度
	 * 
	 */
	public DrawColor transparentColor(int alpha) {
		// The argument is a transparency percentage. For 40, (100 - 40) * 2.55 gives 153 before
		// rounding; 0 stays opaque and 100 gives alpha 0.
		return colorFromARGB(CommonUtils.round((100 - alpha) * 2.55),
				getRed(), getGreen(), getBlue());
	}

}
