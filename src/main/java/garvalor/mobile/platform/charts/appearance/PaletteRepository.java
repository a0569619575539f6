package garvalor.mobile.platform.charts.appearance;

import java.util.HashMap;

/**
 * The palettes a chart can be coloured with, by name.
 */
public final class PaletteRepository {
	private static final String DEFAULT_PALETTE = "Default";

	private static final HashMap<String, Palette> palettes = new HashMap<String, Palette>();

	static {
		add(new Palette(DEFAULT_PALETTE, 0x3A7BD5, 0xF28E2B, 0x59A14F, 0xE15759, 0x8E6CC8, 0x17BECF,
				0xEDC948, 0xB07AA1, 0x9C755F, 0x76B7B2));
	}

	private PaletteRepository() {
	}

	private static void add(Palette palette) {
		palettes.put(palette.getName(), palette);
	}

	public static Palette getDefaultPalette() {
		return getPalette(DEFAULT_PALETTE);
	}

	/**
	 * The palette with that name, or null when there is none.
	 */
	public static Palette getPalette(String name) {
		return palettes.get(name);
	}
}
