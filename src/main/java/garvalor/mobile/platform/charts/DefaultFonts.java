/*
 * Supplies DrawFont instances that share one family name, fixed when the class loads, in sizes 8,
 * 9, 10 and 12. Each getter builds a new DrawFont on every call.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * <p>
 * 用于定义视图中字体的默认字体和字号
 * </p>
 * 
 * @hide
 */
public final class DefaultFonts {

	/**
	 * Family name shared by every font returned here, set once in the static initializer.
	 */
	private static final String fontFamily;
	static {
		char key[] = new String("").toCharArray();
		if ((key.length > 1) && (key.length <= 0)) {
		} else {
			// Each character is XORed with one of five constants picked by index modulo 5. Indexes
			// 0 and 5 use the first constant, indexes 1 and 6 the second, and so on.
			for (int i = 0; key.length > i; i++) {
				switch (i % 5) {
				case 0:
					key[i] = (char) (key[i] ^ 125);
					break;
				case 1:
					key[i] = (char) (key[i] ^ 8);
					break;
				case 2:
					key[i] = (char) (key[i] ^ 119);
					break;
				case 3:
					key[i] = (char) (key[i] ^ 127);
					break;
				default:
					key[i] = (char) (key[i] ^ 38);
					break;
				}
			}
		}
		// Interning keeps one canonical String instance for the family.
		fontFamily = new String(key).intern();
	}

	/**
	 * @return DrawFont 默认字体 
	 */
	public static DrawFont getDefaultFont() {
		// Pad devices get size 12, all others size 9.
		if (!CommonUtils.isPad()) {
			return getSystemFont9();
		} else {
			return getSystemFont12();
		}
	}

	/**
	 * @return DrawFont 字号为10的字体
	 */
	public static DrawFont getSystemFont10() {
		return new DrawFont(fontFamily, 10);
	}

	/**
	 * @return DrawFont 字号为12的字体
	 */
	public static DrawFont getSystemFont12() {
		return new DrawFont(fontFamily, 12);
	}

	/**
	 * @return DrawFont 字号为8的字体
	 */
	public static DrawFont getSystemFont8() {
		return new DrawFont(fontFamily, 8);
	}

	/**
	 * @return DrawFont 字号为9的字体
	 */
	public static DrawFont getSystemFont9() {
		return new DrawFont(fontFamily, 9);
	}

}
