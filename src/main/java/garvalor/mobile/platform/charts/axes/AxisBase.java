/*
 * Common base for chart axes that owns the grid lines, value mapping and label, each created in
 * the constructor through factory methods subclasses override. The owning ChartPlot is the
 * ChartElement owner. Text is placed left of vertical axes and below horizontal ones by default.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.NearTextPosition;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public abstract class AxisBase extends ChartElement implements IAxis {
	/**
	 * Shared by all axes. AxisGridValues reads it to decide whether spaced label values are
	 * followed by the full iterator values.
	 */
	public static boolean flag;
	protected GridLines gridLines;
	protected AxisMapping axisMapping;
	protected AxisLabel label;

	protected AxisBase() {
	}

	/**
	 * The create methods run before any subclass field initializer or constructor body, so
	 * overrides must not depend on subclass state. The label is created last, after the mapping it
	 * may need.
	 */
	protected AxisBase(ChartPlot owner) {
		super(owner);
		this.gridLines = createGridLines();
		this.axisMapping = createAxisMapping();
		// Every mapping starts with a margin of 0.5, whatever createAxisMapping returns.
		this.axisMapping.setMargin(0.5D);
		this.label = createLabel();
	}

	public abstract DrawColor actualColor();

	protected AxisMapping createAxisMapping() {
		return new AxisMapping(this);
	}

	protected abstract GridLines createGridLines();

	protected abstract AxisLabel createLabel();

	protected NearTextPosition getTextPosition() {
		return isVertical() ? NearTextPosition.Left : NearTextPosition.Bottom;
	}

	@Override
	public AxisMapping getAxisMapping() {
		return this.axisMapping;
	}

	public abstract AxisPosition getAxisPosition();

	@Override
	public ChartPlot getPlot() {
		return (ChartPlot) getOwner();
	}

	public abstract int getThickness();

	public abstract boolean isPrimaryAxis();

	public abstract boolean isValueAxis();

	public abstract boolean isVertical();
}
