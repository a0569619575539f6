package wa.android.reportform.data;

/**
 * One line of the inventory detail: a name (text1) and its value (text2); a warehouse line also
 * carries the warehouse id (text3) and can be opened.
 */
public class InvDetailListItemData {
	private String text1;
	private String text2;
	private String text3;
	private boolean isClickable;

	public void setNameValue(String name, String value) {
		this.text1 = name;
		this.text2 = value;
	}

	public String getText1() {
		return text1;
	}

	public String getText2() {
		return text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public boolean isClickable() {
		return isClickable;
	}

	public void setIsClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}
}
