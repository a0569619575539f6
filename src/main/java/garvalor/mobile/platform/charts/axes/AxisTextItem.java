/*
 * Holds one axis tick's text, visibility and numeric value, which AxisLabelItemBase reads when it
 * builds a label.
 */
package garvalor.mobile.platform.charts.axes;

public class AxisTextItem {

	private boolean visible;
	private String text = "";
	private double value;

	public AxisTextItem(String text, boolean visible, double value) {
		this.text = text;
		this.visible = visible;
		this.value = value;

	}

	public String getText() {
		return text;
	}

	public double getValue() {
		return value;
	}

	public boolean isVisible() {
		return visible;
	}

}
