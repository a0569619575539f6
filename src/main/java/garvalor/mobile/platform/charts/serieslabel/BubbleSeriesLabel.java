/*
 * Point-style label for bubble series whose displayed number can be either the bubble's value or
 * its weight. The choice is held in valueToDisplay and applied by reading the matching slot of the
 * point's values. Vertical alignment defaults to the bubble's center instead of the point default.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public class BubbleSeriesLabel extends PointSeriesLabel {
	private BubbleLabelPosition position = BubbleLabelPosition.Center;
	private BubbleLabelValueToDisplay valueToDisplay = BubbleLabelValueToDisplay.Weight;

	protected BubbleSeriesLabel() {
	}

	public BubbleSeriesLabel(SeriesView seriesView) {
		super(seriesView);

	}

	@Override
	protected ChartElement createCopy() {
		return new BubbleSeriesLabel();
	}

	@Override
	public void assign(ChartElement element) {
		super.assign(element);
	}

	@Override
	protected Alignment getDefaultVerticalAlignment() {
		return Alignment.Center;
	}

	@Override
	public double getActualPointValue(SeriesPoint point) {
		int index;
		// Weight reads the point's second value (index 1) and Value its first (index 0); any other
		// choice falls back to the base rule, which returns the first value.
		switch (valueToDisplay) {
		case Weight:
			index = 1;
			break;
		case Value:
			index = 0;
			break;
		default:
			return super.getActualPointValue(point);
		}
		return point.valueAt(index);
	}

	public BubbleLabelPosition getPosition() {
		return position;
	}

	public BubbleLabelValueToDisplay getValueToDisplay() {
		return valueToDisplay;
	}

	public void setPosition(BubbleLabelPosition position) {
		this.position = position;
	}

	public void setValueToDisplay(BubbleLabelValueToDisplay valueToDisplay) {
		this.valueToDisplay = valueToDisplay;
	}
}
