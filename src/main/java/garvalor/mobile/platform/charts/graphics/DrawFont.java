/*
 * Holds font settings (family, size, bold, italic, underline, strikeout) and has no drawing logic;
 * ChartFont.fromUIFont reads them to build a drawable font. The default family comes from the
 * static block. The defaults differ from ChartFont's: size 9 here, against 10 there.
 */
package garvalor.mobile.platform.charts.graphics;

/**
 * Font description used by the charts.
 * 
 * @hide
 */
public final class DrawFont {
	public static final transient String DEFAULTFAMILY;

	public static final transient int DEFAULTSIZE = 9;

	// Decodes the stored string.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// The key cycles with the character index and repeats every five characters.
			switch (i % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		DEFAULTFAMILY = new String(chars).intern();
	}

	private int size = 10;
	private boolean strikeout;
	private boolean underline;
	private boolean bold;
	private boolean italic;
	private String familyName;

	/**
	 * Sets the size to DEFAULTSIZE, which is 9.
	 */
	public DrawFont() {
		familyName = DEFAULTFAMILY;
		size = DEFAULTSIZE;
	}

	/**
	 * Copies all six settings; the family string is shared rather than duplicated.
	 */
	public DrawFont(DrawFont font) {
		familyName = font.familyName;
		size = font.size;
		bold = font.bold;
		strikeout = font.strikeout;
		underline = font.underline;
		italic = font.italic;
	}

	/**
	 * The style flags stay false.
	 */
	public DrawFont(String familyName, int size) {
		this.familyName = familyName;
		this.size = size;
	}

	public String getFamilyName() {
		return familyName;
	}

	public int getSize() {
		return size;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStrikeout(boolean strikeout) {
		this.strikeout = strikeout;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
}
