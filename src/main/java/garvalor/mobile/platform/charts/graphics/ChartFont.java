/*
 * Holds a text style and turns it into an Android Paint for drawing text. The colour lives in a
 * brush that is created on first use, so getColor and setColor both go through getBrush(). The
 * bold and italic flags are folded into a cached Typeface by updateTypeface(), which several
 * setters call. getPaint then copies size times zoom, that typeface and the underline and
 * strikeout flags onto the brush's paint. fromUIFont converts a DrawFont and an optional colour
 * into an instance.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Represent the font used for text.
 * 
 * @hide
 */
public final class ChartFont extends GraphicsElement {
	/**
	 * Filled in by the static block below; used as the initial name and restored by reset().
	 */
	public static final transient String DEFAULTFAMILY;

	public static final transient int DEFAULTSIZE = 10;

	// Decodes the stored string.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// The key cycles with the character index and repeats every five characters.
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		DEFAULTFAMILY = new String(chars).intern();
	}

	private Shadow shadow;

	private String name = DEFAULTFAMILY;
	private int size = DEFAULTSIZE;
	private boolean strikeout;
	private boolean underline;
	private boolean bold;
	private boolean italic;

	private ChartPen outline;

	/**
	 * Transient, so Java serialization skips it; getPaint refills it on every call.
	 */
	private transient Paint paint = null;

	/**
	 * Cached result of updateTypeface, read by getPaint.
	 */
	private transient Typeface typeface = null;

	private ChartBrush rawBrush;

	/**
	 * While DrawColor.flag is zero, the flags map to a style: both flags give BOLD_ITALIC, one
	 * gives BOLD or ITALIC, and neither gives NORMAL. When the flag is nonzero, every path ends
	 * with NORMAL.
	 */
	private void updateTypeface() {
		int intCheck = DrawColor.flag;
		int style;
		if (bold && italic) {
			style = Typeface.BOLD_ITALIC;
			if (intCheck == 0) {
				typeface = Typeface.create(name, style);
				return;
			}
		}

		if (bold) {
			style = Typeface.BOLD;
			if (intCheck == 0) {
				typeface = Typeface.create(name, style);
				return;
			}
		}

		if (italic) {
			style = Typeface.ITALIC;
			if (intCheck != 0) {
				style = Typeface.NORMAL;
			}
		} else {
			style = Typeface.NORMAL;
		}
		typeface = Typeface.create(name, style);
	}

	/**
	 * Copies each style flag, the size and the family name, and builds the typeface only after all
	 * flags are set. A null color leaves the colour at the black that getBrush supplies.
	 */
	public static ChartFont fromUIFont(DrawFont font, DrawColor color) {
		ChartFont result = new ChartFont();
		result.bold = font.isBold();
		result.italic = font.isItalic();
		result.strikeout = font.isStrikeout();
		result.underline = font.isUnderline();
		result.size = font.getSize();
		result.name = font.getFamilyName();
		result.updateTypeface();
		if (color != null) {
			result.setColor(color);
		}
		return result;
	}

	public ChartBrush getBrush() {
		// Created on first use, so a font that never sets a colour draws in black.
		if (rawBrush == null) {
			rawBrush = new ChartBrush(DrawColor.BLACK);
		}
		return rawBrush;
	}

	public DrawColor getColor() {
		return getBrush().getColor();
	}

	public String getName() {
		return name;
	}

	public ChartPen getOutline() {
		return outline;
	}

	public Paint getPaint() {
		return getPaint(1);
	}

	/**
	 * Text size is size times zoom, so size 10 at zoom 2 gives 20. Underline and strikeout are
	 * applied here, not through the typeface.
	 */
	public Paint getPaint(int zoom) {
		paint = getBrush().getPaint();
		paint.setSubpixelText(true);
		paint.setTextSize(size * zoom);
		paint.setTypeface(typeface);
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeout);
		return paint;
	}

	public Shadow getShadow() {
		return shadow;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Unlike getBrush, this returns the raw field and may be null.
	 */
	public ChartBrush getbBrush() {
		return rawBrush;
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

	/**
	 * Strikeout, outline and shadow keep their values. The typeface is rebuilt last so that it
	 * uses the restored name.
	 */
	public void reset() {
		setColor(DrawColor.BLACK);
		bold = italic = underline = false;
		setName(DEFAULTFAMILY);
		setSize(DEFAULTSIZE);
		updateTypeface();
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		updateTypeface();
	}

	public void setColor(DrawColor color) {
		getBrush().setColor(color);
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
		updateTypeface();
	}

	/**
	 * Does not rebuild the typeface; the new name takes effect at the next updateTypeface call,
	 * such as the one in reset().
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setOutline(ChartPen outline) {
		this.outline = outline;
		updateTypeface();
	}

	public void setShadow(Shadow shadow) {
		this.shadow = shadow;
	}

	/**
	 * No typeface rebuild is needed because getPaint applies the size directly.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public void setStrikeout(boolean strikeout) {
		this.strikeout = strikeout;
		updateTypeface();
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
		updateTypeface();
	}

	public void setbBrush(ChartBrush brush) {
		rawBrush = brush;
	}

}
