/*
 * Category axis of an XY plot: labels use Series mode and grid lines start hidden. Its orientation
 * follows the plot's rotation: it lies along the bottom, or becomes a vertical axis on the left
 * when the plot is rotated.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.XYPlot;

public class AxisX extends Axis2D {

	protected AxisX() {
	}

	public AxisX(XYPlot plot) {
		super(plot);
	}

	@Override
	protected ChartElement createCopy() {
		return new AxisX();
	}

	/**
	 * Kept from createGridLines so that getGridLines returns the same instance.
	 */
	private GridLines axisGridLines;

	@Override
	protected GridLines createGridLines() {
		this.axisGridLines = new GridLines(this);
		this.axisGridLines.setVisible(false);
		return this.axisGridLines;
	}

	@Override
	protected AxisLabel createLabel() {
		AxisLabel label = new AxisLabel(this);
		label.setLabelMode(AxisLabelMode.Series);
		return label;
	}

	@Override
	public AxisPosition getAxisPosition() {
		boolean rotated = this.getXYPlot().isRotated();
		return rotated ? AxisPosition.Left : AxisPosition.Bottom;
	}

	public GridLines getGridLines() {
		return this.axisGridLines;
	}

	@Override
	public boolean isValueAxis() {
		return false;
	}

	@Override
	public boolean isVertical() {
		return this.getXYPlot().isRotated();
	}
}
