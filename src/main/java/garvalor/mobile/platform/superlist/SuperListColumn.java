package garvalor.mobile.platform.superlist;

/**
 * One column of a super list: its title, the type of its values, how they are aligned and its
 * width in pixels (0 takes the list's default width).
 */
public class SuperListColumn {
	/**
	 * Type of the values of a column. Number values sort by their numeric value and are painted
	 * red when negative; link values are underlined.
	 */
	public enum UFBIDataType {
		TYPE_STRING, TYPE_NUMBER, TYPE_BOOL, TYPE_LINK
	}

	public enum UFBIAlignment {
		ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
	}

	/**
	 * Who sorts when the user picks a sort order: the list itself (SORT_AUTO), the listener
	 * (SORT_MANUAL), or nobody (SORT_NONE).
	 */
	public enum UFBISortType {
		SORT_AUTO, SORT_MANUAL, SORT_NONE
	}

	public enum UFBISortOrder {
		ORDER_ASC, ORDER_DESC, ORDER_ORIGIN
	}

	private final String title;
	private final UFBIDataType dataType;
	private final UFBIAlignment align;
	private final int width;

	public SuperListColumn(String title, UFBIDataType dataType, UFBIAlignment align, int width) {
		this.title = title;
		this.dataType = dataType;
		this.align = align;
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public UFBIDataType getDataType() {
		return dataType;
	}

	public UFBIAlignment getAlign() {
		return align;
	}

	public int getWidth() {
		return width;
	}
}
