/*
 * Value axis of an XY plot that mirrors the X axis: labels use Range mode and grid lines start
 * visible. It is vertical on the left, or lies along the bottom when the plot is rotated.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.XYPlot;

public class AxisY extends Axis2D {

	private AxisY() {
	}

	public AxisY(XYPlot plot) {
		super(plot);
	}

	@Override
	protected ChartElement createCopy() {
		return new AxisY();
	}

	/**
	 * Null until createGridLines runs; getGridLines returns it as stored.
	 */
	private GridLines axisGridLines;

	@Override
	protected GridLines createGridLines() {
		this.axisGridLines = new GridLines(this);
		this.axisGridLines.setVisible(true);
		return this.axisGridLines;
	}

	@Override
	protected AxisLabel createLabel() {
		AxisLabel label = new AxisLabel(this);
		label.setLabelMode(AxisLabelMode.Range);
		return label;
	}

	@Override
	public AxisPosition getAxisPosition() {
		boolean rotated = this.getXYPlot().isRotated();
		return rotated ? AxisPosition.Bottom : AxisPosition.Left;
	}

	public GridLines getGridLines() {
		return this.axisGridLines;
	}

	@Override
	public boolean isValueAxis() {
		return true;
	}

	@Override
	public boolean isVertical() {
		return !this.getXYPlot().isRotated();
	}
}
