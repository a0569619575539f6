package garvalor.mobile.platform.superlist;

import android.graphics.drawable.Drawable;

/**
 * The content of one cell of a super list: its text, type, alignment, size and the pictures drawn
 * in it.
 */
class CellData implements Comparable<CellData> {
	private String value;
	private String formatValue;
	private SuperListColumn.UFBIDataType dataType;
	private SuperListColumn.UFBIAlignment align;
	private int width;
	private int height;
	private Drawable background;
	private Drawable leftImage;
	private Drawable topImage;
	private Drawable rightImage;
	private Drawable bottomImage;

	/**
	 * Number cells compare by numeric value, other cells by their text.
	 */
	@Override
	public int compareTo(CellData other) {
		if (dataType == SuperListColumn.UFBIDataType.TYPE_NUMBER
				&& other.dataType == SuperListColumn.UFBIDataType.TYPE_NUMBER)
		{
			Double number = parseNumber(value);
			Double otherNumber = parseNumber(other.value);
			if (number != null && otherNumber != null)
				return Double.compare(number, otherNumber);
			if (number != null || otherNumber != null)
				return number == null ? -1 : 1;
		}
		return compareText(value, other.value);
	}

	private static Double parseNumber(String text) {
		if (text == null)
			return null;
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int compareText(String a, String b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		return a.compareTo(b);
	}

	String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}

	String getFormatValue() {
		return formatValue;
	}

	void setFormatValue(String formatValue) {
		this.formatValue = formatValue;
	}

	SuperListColumn.UFBIDataType getDataType() {
		return dataType;
	}

	void setDataType(SuperListColumn.UFBIDataType dataType) {
		this.dataType = dataType;
	}

	SuperListColumn.UFBIAlignment getAlign() {
		return align;
	}

	void setAlign(SuperListColumn.UFBIAlignment align) {
		this.align = align;
	}

	int getWidth() {
		return width;
	}

	void setWidth(int width) {
		this.width = width;
	}

	int getHeight() {
		return height;
	}

	void setHeight(int height) {
		this.height = height;
	}

	Drawable getBackground() {
		return background;
	}

	void setBackground(Drawable background) {
		this.background = background;
	}

	Drawable getLeftImage() {
		return leftImage;
	}

	Drawable getTopImage() {
		return topImage;
	}

	Drawable getRightImage() {
		return rightImage;
	}

	void setRightImage(Drawable rightImage) {
		this.rightImage = rightImage;
	}

	Drawable getBottomImage() {
		return bottomImage;
	}
}
