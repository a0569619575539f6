/*
 * Turns axis grid values into text items, each wrapped in the label's begin and end text around
 * the mapping's text for the value.
 */
package garvalor.mobile.platform.charts.axes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AxisGridTexts {
	private List<AxisTextItem> items = new ArrayList<AxisTextItem>();
	private IAxis axis;

	public AxisGridTexts(IAxis axis) {
		this.axis = axis;
	}

	private String formatLabel(double value) {
		AxisLabel label = this.axis.getLabel();
		String str = this.axis.getAxisMapping().getValueText(value);
		// Example: with beginText "$", mapped text "10" and endText " k", the result is "$10 k".
		return label.getBeginText() + str + label.getEndText();
	}

	/**
	 * Appends rather than replaces, so calling it twice repeats every item. Each item is marked
	 * true and keeps its raw value.
	 */
	public void addGridValues(AxisGridValues gridValues) {

		Iterator<Double> iterator = gridValues.getValues().iterator();

		while (iterator.hasNext()) {
			Double value = iterator.next();
			AxisTextItem axisTextItem = new AxisTextItem(formatLabel(value.doubleValue()), true, value.doubleValue());
			this.items.add(axisTextItem);

		}
	}

	public List<AxisTextItem> getItems() {
		return this.items;
	}
}
