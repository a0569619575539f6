/*
 * Builds the label values for an axis and then the matching text items from them, so the texts
 * list has one entry per value, in the same order.
 */
package garvalor.mobile.platform.charts.axes;

public class AxisGridTextAndValues {
	private IAxis axis;
	private AxisGridValues gridValues;
	private AxisGridTexts gridTexts;

	public AxisGridTextAndValues(IAxis axis) {
		this.axis = axis;
		this.gridValues = new AxisGridValues(axis);
		this.gridTexts = new AxisGridTexts(axis);
		this.gridTexts.addGridValues(this.gridValues);
	}

	public AxisGridTexts getGridTexts() {
		return this.gridTexts;
	}

	public AxisGridValues getGridValues() {
		return this.gridValues;
	}
}
