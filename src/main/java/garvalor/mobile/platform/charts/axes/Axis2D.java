/*
 * Base for axes on an XY plot, adding visibility, line thickness, an explicit color and a title to
 * AxisBase, and supplying a plain AxisLabel. Color resolution prefers the color set on the axis.
 * Otherwise it falls back to the axis appearance held in the chart's XY plot appearance.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.AxisAppearance;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public abstract class Axis2D extends AxisBase {
	private boolean visible = true;
	private int thickness = 1;
	private DrawColor color;
	private AxisTitle title;

	/**
	 * Leaves color and title null and skips AxisBase setup, so no grid lines, mapping or label are
	 * created.
	 */
	protected Axis2D() {
	}

	protected Axis2D(XYPlot plot) {
		super(plot);
		this.color = DrawColor.EMPTY;
		this.thickness = 1;
		this.title = new AxisTitle(this);

	}

	@Override
	public DrawColor actualColor() {
		// EMPTY means unset: after setColor(DrawColor.EMPTY) the appearance color is used again.
		return DrawColor.isEmpty(this.color) ? getAppearance().getColor() : this.color;
	}

	@Override
	protected AxisLabel createLabel() {
		return new AxisLabel(this);
	}

	public AxisAppearance getAppearance() {
		MainAppearance appearance = getPlot().getChart().getAppearance();
		// Every Axis2D, whatever its direction, takes its appearance from the XY plot section. A
		// chart without a MainAppearance yields null.
		return appearance == null ? null : appearance.xyPlotAppearance().getAxisAppearance();
	}

	public DrawColor getColor() {
		return this.color;
	}

	@Override
	public AxisLabel getLabel() {
		return this.label;
	}

	@Override
	public int getThickness() {
		return this.thickness;
	}

	public AxisTitle getTitle() {
		return this.title;
	}

	public XYPlot getXYPlot() {
		return (XYPlot) getPlot();
	}

	@Override
	public boolean isPrimaryAxis() {
		ChartPlot plot = getPlot();
		if (plot == null)
			return false;
		if (plot.primarySeries() == null)
			return false;

		// Only the plot's X axis can be primary, and only once the plot has a primary series.
		// Every other axis, and any axis without a plot, answers false.
		return getXYPlot().getAxisX() == this;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
