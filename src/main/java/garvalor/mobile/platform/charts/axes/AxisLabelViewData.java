/*
 * Builds and places the labels of one axis. The constructor makes one label item per grid text,
 * and getMaxLength builds each painter and measures the thickest label. layoutCartesian offsets
 * each painter to its spot along the axis, and createDrawCommand gathers the items' commands into
 * one container. Painters have to be built before layoutCartesian, because building a painter
 * replaces the one that carries the offsets.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;

public class AxisLabelViewData {

	private AxisBase axis;
	private AxisGridTextAndValues gridTextAndValues;
	
	AxisLabelItemCollection labelItems;


	

	/**
	 * When the axis label is hidden the collection stays empty, so measuring returns 0 and drawing
	 * yields an empty container. Each item's index is its grid value.
	 */
	public AxisLabelViewData(TextMeasurer measurer, AxisBase axis) {
		this.axis = axis;
		gridTextAndValues = new AxisGridTextAndValues(axis);
		AxisLabel label = axis.getLabel();
		labelItems = new AxisLabelItemCollection();
		if (axis.getLabel().isVisible())
			for (AxisTextItem item : gridTextAndValues.getGridTexts().getItems())
				labelItems.add(new AxisLabelItem(label, new PointF(), item.getValue(), item));
	}
		

	/**
	 * Every item's painter must already exist, since each item draws straight from its painter
	 * field.
	 */
	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (AxisLabelItemBase item: labelItems) {
			command.addChildCommand(item.createDrawCommand());
		}
		return command;
	}
		
	public AxisLabelItemCollection getLabelItems() {
		return labelItems;
	}

	/**
	 * Measures across the axis and keeps the largest: widths for a vertical axis, heights for a
	 * horizontal one. Returns 0 when there are no labels.
	 */
	public float getMaxLength() {
		boolean isVertical = axis.isVertical();
		float lengthOfLabels = 0f;
		for (AxisLabelItemBase item : labelItems) {
			item.createTextPainter();
			RectF bounds = item.getBounds();
			lengthOfLabels = Math.max(lengthOfLabels, isVertical ? bounds.width() : bounds.height());
		}
		return lengthOfLabels;

	}

	/**
	 * projectedValue is the label offset across the axis. It becomes an absolute coordinate from
	 * the plot edge the axis sits on, and each label's position along the axis comes from its
	 * coefficient.
	 */
	public void layoutCartesian(RectF chartInternalBounds, float projectedValue) {
		float leftPlotX = chartInternalBounds.left;
		float rightPlotX = chartInternalBounds.right;
		float topPlotY =  chartInternalBounds.top;
		float bottomPlotY = chartInternalBounds.bottom;
		ChartPlot plot = axis.getPlot();
		AxisMapping axisMapping = axis.getAxisMapping();
		boolean isVertical = axis.isVertical();
		// The scroll offset shifts the start of the axis, and its length becomes the visible
		// series extent, so labels follow scrolled content.
		if (!isVertical) {
			leftPlotX += axisMapping.getScrollOffset();
			rightPlotX = leftPlotX + plot.getVisualSeriesBounds().width();
		}
		else {
			topPlotY += axisMapping.getScrollOffset();
			bottomPlotY = topPlotY + plot.getVisualSeriesBounds().height();
		}
		switch (axis.getAxisPosition()) {
			case Left:
				// A left axis measures back from the right edge, a right axis forward from the
				// left edge, and a bottom axis down from the top. Other positions use the value as
				// given.
				projectedValue = rightPlotX - projectedValue;
				break;
			case Right:
				projectedValue += leftPlotX;
				break;
			case Bottom:
				projectedValue += topPlotY;
				break;
			default:
				break;
		}
		
		for (AxisLabelItemBase item : labelItems) {
			// Coefficient 0 lies at the bottom or left end and 1 at the top or right end. With top
			// 0, bottom 400 and coefficient 0.25, y is 300; with left 10, right 210 and 0.5, x is
			// 110.
			float y = axisMapping.valueToCoefficient(item.getIndex());
			if (isVertical) 
				item.getPainter().offset(projectedValue, bottomPlotY - (bottomPlotY - topPlotY) * y);
			else
				item.getPainter().offset(leftPlotX + (rightPlotX - leftPlotX) * y, projectedValue);
		}

	}
}
