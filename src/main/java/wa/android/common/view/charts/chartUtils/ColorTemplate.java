package wa.android.common.view.charts.chartUtils;

import android.graphics.Color;

/**
 * Colours for charts.
 */
public class ColorTemplate {

	/** the colours that data sets cycle through when none are given */
	private static final int[] DEFAULT_COLORS = { rgb("#3d8fd1"), rgb("#f39c3c"), rgb("#4caf6e"), rgb("#d9534f"),
			rgb("#8e6fc1"), rgb("#29b6b0"), rgb("#e0c341"), rgb("#a1887f"), rgb("#ef7fb4"), rgb("#7f8c8d") };

	public static int[] geteDfaultColors() {
		return DEFAULT_COLORS.clone();
	}

	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}

	/** a colour from its "#rrggbb" form */
	public static int rgb(String hex) {
		return Color.parseColor(hex);
	}
}
