package garvalor.mobile.platform.charts.appearance;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.exception.PaletteIsEmptyException;

/**
 * A named list of colours given out to series (or to the points of a series that colours each
 * point) in turn; past the end the list starts over.
 */
public class Palette {
	private final String name;
	private final List<PaletteItem> items = new ArrayList<PaletteItem>();

	public Palette(String name, int... colors) {
		this.name = name;
		for (int color : colors)
			items.add(new PaletteItem(color));
	}

	public String getName() {
		return name;
	}

	/**
	 * The entry for the series or point at index.
	 *
	 * @throws PaletteIsEmptyException when the palette has no colour
	 */
	public PaletteItem getPaletteItem(int index) {
		if (items.isEmpty())
			throw new PaletteIsEmptyException(name);
		return items.get(Math.abs(index) % items.size());
	}
}
