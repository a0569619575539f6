package garvalor.mobile.platform.charts.appearance;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Repository of standard appearances. This class cannot be directly
 * instantiated.
 */

public class AppearanceRepository {

	public static final transient String DEFAULTAPPEARANCE;
	private static final String encodedStrings[];
	private static HashMap<String, MainAppearance> appearanceCache;


	static {
		// decodes the XOR-masked string table
		String[] elements = new String[]{"", "", ""};
		for (int i = 0; i < elements.length; i++) {
			char ac[] = elements[i].toCharArray();
			for (int j = 0; j < ac.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 101;
					break;
				}
				ac[j] = (char) (ac[j] ^ key);
			}
			elements[i] = (new String(ac)).intern();
		}
		DEFAULTAPPEARANCE = elements[0];
		encodedStrings = new String[]{elements[1], elements[2]};
		appearanceCache = new HashMap<String, MainAppearance>();
	}

	private AppearanceRepository() {
	}

	/**
	 * Gets the dark appearance.
	 * 
	 * @return the dark appearance
	 */
	public static MainAppearance darkAppearance() {
		return getAppearance(encodedStrings[1]);
	}

	/**
	 * Gets the appearance.
	 * 
	 * @param name
	 *            the name of appearance to search
	 * @return the appearance
	 */
	public static MainAppearance getAppearance(String name) {
		MainAppearance cached = appearanceCache.get(name);
		if (cached == null) {
			InputStream inputstream = AppearanceRepository.class
					.getResourceAsStream(String.format(encodedStrings[0], name));
			MainAppearance appearance = new MainAppearance();
			if (appearance.readFromXml(inputstream)) {
				appearanceCache.put(name, appearance);
				if (AppearanceBase.loadStatus == 0)
					return appearance;
			}
			return null;
		} else {
			return cached;
		}
	}

	/**
	 * Gets the default appearance.
	 * 
	 * @return the default appearance
	 */
	public static MainAppearance getDefaultAppearance() {
		return getAppearance(DEFAULTAPPEARANCE);
	}
}
